/*
 * A binary expression node. evaluate computes both operands for the current row, wraps each as a
 * Literal and lets ExpressionEvaluator combine them by operator. resolveType gives VARCHAR for
 * concatenation and otherwise the numeric type derived from both operand types.
 */
package WeltaTra;

import java.sql.Types;

/** left op right for the arithmetic operators and || (concatenation). */
class ArithmeticNode extends FilterNode {
    private final ArithmeticOperator operator;
    private final FilterNode left;
    private final FilterNode right;

    ArithmeticNode(ArithmeticOperator operator, FilterNode left, FilterNode right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        // The left operand is evaluated before the right one.
        Literal l = ValueFactory.create(left.evaluate(context, rows));
        Literal r = ValueFactory.create(right.evaluate(context, rows));
        return ExpressionEvaluator.apply(operator, l, r).getValue();
    }

    @Override
    public ResultValue resolveType(EvalContext context) throws Exception {
        ResultValue l = left.resolveType(context);
        ResultValue r = right.resolveType(context);
        if (operator == ArithmeticOperator.CONCAT) {
            // The result size is the sum of both operands' column sizes, so concatenating sizes 10
            // and 20 gives 30.
            return ResultValue.of(context, Types.VARCHAR, l.columnSize + r.columnSize, null);
        }
        return ResultValue.of(context, ExpressionEvaluator.numericType(l.dataType, r.dataType), null, null);
    }

    @Override
    public boolean isConstant() throws Exception {
        // The node is constant only when both operands are.
        return left.isConstant() && right.isConstant();
    }
}
