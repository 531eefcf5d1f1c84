/*
 * Computes AND or OR over the values of its two sides, skipping the right side once the left
 * already decides the result.
 */
package WeltaTra;

/** left AND right, left OR right: TRUE, FALSE or null (unknown) as SQL's three-valued logic gives. */
class CompoundFilter extends BinaryFilter {
    private final BooleanOperator operator;

    CompoundFilter(BooleanOperator operator, FilterNode left, FilterNode right) {
        super(left, right);
        this.operator = operator;
    }

    public BooleanOperator getOperator() {
        return operator;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        // TRUE decides OR, FALSE decides AND.
        Boolean decisive = operator == BooleanOperator.Or;
        Object l = getLeft().evaluate(context, rows);
        if (decisive.equals(l)) {
            return decisive;
        }
        Object r = getRight().evaluate(context, rows);
        if (decisive.equals(r)) {
            return decisive;
        }
        // Neither side decided: null if either is unknown (TRUE AND null gives null), else the
        // value that does not decide.
        return l == null || r == null ? null : !decisive;
    }
}
