package WeltaTra;

/** A syntax error in an expression, at a 1-based position of its text. */
class ExpressionParseException extends Exception {
    private final int position;

    ExpressionParseException(int position, String message) {
        super(message);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
