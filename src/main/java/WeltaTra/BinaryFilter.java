/*
 * A two-operand condition whose result type is always BOOLEAN. It is constant only when both
 * operands are constant.
 */
package WeltaTra;

import java.sql.Types;

/** A condition on two operands (a comparison, AND, OR): TRUE, FALSE or null. */
abstract class BinaryFilter extends FilterNode {
    private final FilterNode left;
    private final FilterNode right;

    BinaryFilter(FilterNode left, FilterNode right) {
        this.left = left;
        this.right = right;
    }

    public FilterNode getLeft() {
        return left;
    }

    public FilterNode getRight() {
        return right;
    }

    @Override
    public ResultValue resolveType(EvalContext context) {
        // The BOOLEAN type holds whatever types the operands have.
        return ResultValue.of(context, Types.BOOLEAN, null, null);
    }

    @Override
    public boolean isConstant() throws Exception {
        return left.isConstant() && right.isConstant();
    }
}
