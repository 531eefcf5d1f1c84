/*
 * Negates a filter by evaluating its operand against the current rows and inverting it; the result
 * is typed BOOLEAN and is constant exactly when the operand is.
 */
package WeltaTra;

import java.sql.Types;

/** NOT operand: null (unknown) stays unknown. */
class NotFilter extends FilterNode {
    private final FilterNode operand;

    NotFilter(FilterNode operand) {
        this.operand = operand;
    }

    public FilterNode getOperand() {
        return operand;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        Object value = operand.evaluate(context, rows);
        // Any non-null value other than Boolean.TRUE counts as false, so FALSE, a string or a
        // number all give true.
        return value == null ? null : !Boolean.TRUE.equals(value);
    }

    @Override
    public ResultValue resolveType(EvalContext context) {
        return ResultValue.of(context, Types.BOOLEAN, null, null);
    }

    @Override
    public boolean isConstant() throws Exception {
        return operand.isConstant();
    }
}
