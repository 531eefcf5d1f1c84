/*
 * Evaluates both sides against the same rows, then passes the two values and the operator to the
 * context's comparator, whose answer is the filter's value.
 */
package WeltaTra;

/** left op right: a condition comparing two values. */
class ComparisonFilter extends BinaryFilter {
    /** 1 = 1: the condition that keeps every row. */
    static final ComparisonFilter DEFAULT = new ComparisonFilter(new ValueNode(new Literal(java.sql.Types.INTEGER, 1)), FilterOperator.EQUAL,
        new ValueNode(new Literal(java.sql.Types.INTEGER, 1)));

    private final FilterOperator operator;

    ComparisonFilter(FilterNode left, FilterOperator operator, FilterNode right) {
        super(left, right);
        this.operator = operator;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        // Left is evaluated before right; the comparator decides what a NULL side yields.
        return context.getComparator().compare(getLeft().evaluate(context, rows), getRight().evaluate(context, rows), operator);
    }
}
