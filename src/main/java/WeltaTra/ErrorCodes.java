package WeltaTra;

/** An error's description: its area and its message. */
class ErrorCodes {
    private final DialectType type;
    private final String message;

    ErrorCodes(DialectType type, String message) {
        this.type = type;
        this.message = message;
    }

    public DialectType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
