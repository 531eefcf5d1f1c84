package WeltaTra;

import java.sql.Types;

/** left op right: a condition comparing two values. */
class ComparisonFilter extends FilterNode {
    private final FilterNode left;
    private final FilterOperator operator;
    private final FilterNode right;

    ComparisonFilter(FilterNode left, FilterOperator operator, FilterNode right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public FilterNode getLeft() {
        return left;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public FilterNode getRight() {
        return right;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        return context.getComparator().compare(left.evaluate(context, rows), right.evaluate(context, rows), operator);
    }

    @Override
    public ResultValue resolveType(EvalContext context) {
        return ResultValue.of(context, Types.BOOLEAN, null, null);
    }

    @Override
    public boolean isConstant() throws Exception {
        return left.isConstant() && right.isConstant();
    }
}
