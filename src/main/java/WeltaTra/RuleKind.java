package WeltaTra;

import java.sql.Types;

/**
 * Which parts of a statement a row source takes on itself. createSource walks a query (the statement, its select list,
 * its WHERE condition down to the leaves, its join conditions, and their column references, parameters, value lists
 * and literals) asking the hook of each part; a part taken is not walked into. It gives the row positions (0-based)
 * that the query's bounds keep.
 */
abstract class RuleKind {

	public RowSource createSource(SqlNode statement) throws Exception {
		MemoryRows positions = new MemoryRows(new Column[] { new Column("Position", 0, new ResultValue(Types.INTEGER, 10, 0, 0)) });
		if (statement instanceof SelectQuery) {
			SelectQuery query = (SelectQuery) statement;
			if (!acceptStatement(query, query)) {
				for (FilterNode column : query.getColumns()) {
					if (!acceptExpression(column, query)) {
						walkOperand(column, null, query);
					}
				}
				if (query.getWhere() != null && !acceptFilter(query.getWhere(), query)) {
					walkFilter(query.getWhere(), query);
				}
				for (TableJoin join : query.getJoins()) {
					if (!acceptFilterScoped(join.getCondition(), query)) {
						walkFilter(join.getCondition(), query);
					}
				}
			}
			Bounds bounds = query.getBounds();
			if (bounds != null && NumericUtil.isValidRange(bounds.getLower(), bounds.getUpper(), bounds.getStep())) {
				for (int i = bounds.getLower(); i < bounds.getUpper(); i += bounds.getStep()) {
					positions.add(new Object[] { i });
				}
			}
		}
		return positions;
	}

	private void walkFilter(FilterNode node, Scope scope) {
		if (node instanceof CompoundFilter) {
			if (!acceptFilterNode(node)) {
				walkFilter(((CompoundFilter) node).getLeft(), scope);
				walkFilter(((CompoundFilter) node).getRight(), scope);
			}
		} else if (node instanceof NotFilter) {
			if (!acceptFilterNode(node)) {
				walkFilter(((NotFilter) node).getOperand(), scope);
			}
		} else if (!acceptFilterLeaf(node) && node instanceof BinaryFilter) {
			FilterNode left = ((BinaryFilter) node).getLeft();
			String name = left instanceof ColumnRef ? left.getName() : null;
			walkOperand(left, name, scope);
			walkOperand(((BinaryFilter) node).getRight(), name, scope);
		}
	}

	/** A column reference, a literal, or the argument (a parameter, a value list) of a condition on the named column. */
	private void walkOperand(FilterNode node, String name, Scope scope) {
		if (node instanceof ColumnRef) {
			acceptReference((ColumnRef) node, scope);
		} else if (node instanceof ValueNode) {
			acceptLiteral(new Literal(((ValueNode) node).getType(), ((ValueNode) node).getValue()));
		} else if (node instanceof ParameterRef) {
			acceptArgument(new Argument(name, null, true), scope);
		} else if (node instanceof ValueListFilter) {
			acceptArgument(new ListArgument(name), scope);
		}
	}

	protected abstract boolean acceptArgument(Argument argument, Scope scope);

	protected abstract boolean acceptBounds(Bounds bounds);

	protected abstract boolean acceptFilter(FilterNode node, Scope scope);

	protected abstract boolean acceptFilterNode(FilterNode node);

	protected abstract boolean acceptFilterLeaf(FilterNode node);

	protected abstract boolean acceptFilterScoped(FilterNode node, Scope scope);

	protected abstract boolean acceptReference(ColumnRef reference, Scope scope);

	protected abstract boolean acceptStatement(SelectQuery statement, Scope scope);

	protected abstract boolean acceptExpression(FilterNode expression, Scope scope);

	protected abstract boolean acceptLiteral(Literal literalArg);
}
