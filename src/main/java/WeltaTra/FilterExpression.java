package WeltaTra;

import java.util.ArrayList;

/** The comparisons of columns with values that a criteria text (a WHERE condition) makes under AND. */
class FilterExpression {
	private final ArrayList<FilterCondition> conditions = new ArrayList<FilterCondition>();

	/** Reads the criteria's comparisons, replacing those read before; none for an empty criteria. */
	void read(String criteria) throws ServiceException {
		conditions.clear();
		if (!StringUtils.isEmpty(criteria))
			add(((SelectQuery) SqlParser.parse("SELECT * FROM t WHERE " + criteria)).getWhere());
	}

	private void add(FilterNode node) throws ServiceException {
		if (node instanceof CompoundFilter && ((CompoundFilter) node).getOperator() == BooleanOperator.And) {
			add(((CompoundFilter) node).getLeft());
			add(((CompoundFilter) node).getRight());
		} else if (node instanceof ComparisonFilter && ((ComparisonFilter) node).getLeft() instanceof ColumnRef) {
			ComparisonFilter cf = (ComparisonFilter) node;
			FilterNode right = cf.getRight();
			Object value = right instanceof ValueNode ? ((ValueNode) right).getValue() : null;
			conditions.add(new FilterCondition(((ColumnRef) cf.getLeft()).getName(), cf.getOperator(), value));
		}
	}

	/** The first comparison of the column (its name or [name]), null when there is none. */
	public FilterCondition find(String column) {
		for (FilterCondition condition : conditions) {
			if (column != null && (condition.getColumn().equalsIgnoreCase(column) || OperationUtil.asName(condition.getColumn()).equalsIgnoreCase(column)))
				return condition;
		}
		return null;
	}
}
