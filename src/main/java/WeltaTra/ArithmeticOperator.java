package WeltaTra;

/** The operators {@link ExpressionEvaluator} applies. */
enum ArithmeticOperator {
    PLUS, MINUS, MULTIPLY, DIVIDE, MODULUS, BitwiseAND, CONCAT
}
