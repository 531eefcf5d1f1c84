package WeltaTra;

import java.util.HashMap;
import java.util.Map;

/**
 * The complexity of a GraphQL query from the table's field costs (other:objectsFieldsCosts: per field its cost and
 * the multiplier of the fields below it, 'pageSize' for a paged list): each field costs its cost times the
 * multipliers above it, a paged list's own cost once per object of its page. The page size of the paged lists is the
 * variable of the cost, to the power of the paged lists nested at a field; a board's column_values count once per
 * column read.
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
		double[] total = new double[3];
		total[2] = 1;
		for (QueryNode node : root.getChildren())
			add(node, costs, 1, 0, total);
		return new CostFunction(total[0], total[1], (int) total[2]);
	}

	// adds the cost of node (under multiplier and paged lists) to total {constant, per x to the degree, degree}
	private void add(QueryNode node, Map<?, ?> level, double multiplier, int paged, double[] total) {
		Object entry = level.get(node.getName());
		if (!(entry instanceof Map))
			return;
		Map<?, ?> field = (Map<?, ?>) entry;
		String factor = String.valueOf(field.get("multiplier"));
		boolean perPage = factor.equals("pageSize") && isPaged(node.getName());
		int depth = paged + (perPage ? 1 : 0);
		total[depth > 0 ? 1 : 0] += StringUtils.toInt(String.valueOf(field.get("cost")), 0) * multiplier;
		total[2] = Math.max(total[2], depth);
		if (!perPage)
			multiplier *= factor.equals("pageSize") ? 1 : StringUtils.toInt(factor, 1);
		if (board && node.getName().equals("column_values"))
			multiplier *= Math.max(1, columnCount);
		for (QueryNode child : node.getChildren())
			add(child, field, multiplier, depth, total);
	}

	private boolean isPaged(String name) {
		for (TableReference list : paginations.values()) {
			if (list.getName().equals(name))
				return true;
		}
		return false;
	}
}
