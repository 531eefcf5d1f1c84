package WeltaTra;

import java.util.HashMap;
import java.util.Map;

/**
 * The complexity of a GraphQL query from the table's field costs (other:objectsFieldsCosts: per field its cost and
 * the multiplier of the fields below it, 'pageSize' for a paged list): each field costs its cost times the
 * multipliers above it. The page size of the paged lists is the variable of the cost; a board's column_values
 * count once per column read.
 */
class ComplexityEstimator {
	private final Map<String, Object> costs;
	private final HashMap<Integer, TableReference> paginations;
	private final boolean board;
	private final int columnCount;

	public ComplexityEstimator(String costs, HashMap<Integer, TableReference> paginations, boolean board, int columnCount) {
		this.costs = JsonBody.parse(costs);
		this.paginations = paginations;
		this.board = board;
		this.columnCount = columnCount;
	}

	public CostFunction estimate(QueryNode root) {
		double[] total = new double[2];
		for (QueryNode node : root.getChildren())
			add(node, costs, 1, false, total);
		return new CostFunction(total[0], total[1]);
	}

	// adds the cost of node (under multiplier, times x when paged) to total {constant, per x}
	private void add(QueryNode node, Map<?, ?> level, double multiplier, boolean paged, double[] total) {
		Object entry = level.get(node.getName());
		if (!(entry instanceof Map))
			return;
		Map<?, ?> field = (Map<?, ?>) entry;
		total[paged ? 1 : 0] += StringUtils.toInt(String.valueOf(field.get("cost")), 0) * multiplier;
		String factor = String.valueOf(field.get("multiplier"));
		boolean perPage = factor.equals("pageSize") && isPaged(node.getName());
		if (!perPage)
			multiplier *= factor.equals("pageSize") ? 1 : StringUtils.toInt(factor, 1);
		if (board && node.getName().equals("column_values"))
			multiplier *= Math.max(1, columnCount);
		for (QueryNode child : node.getChildren())
			add(child, field, multiplier, paged || perPage, total);
	}

	private boolean isPaged(String name) {
		for (TableReference list : paginations.values()) {
			if (list.getName().equals(name))
				return true;
		}
		return false;
	}
}
