package WeltaTra;

/** An error's description: its area and its message. */
class ErrorCodes {
    private final DialectType type;
    private final String message;

    ErrorCodes(DialectType type, String message) {
        this.type = type;
        this.message = message;
    }

    ErrorCodes(String message) {
        this(DialectType.SQL, message);
    }

    /** The description of any error: a driver error's own, else its message. */
    public static ErrorCodes describe(Throwable e) {
        return e instanceof DbException ? ((DbException) e).getErrors() : new ErrorCodes(DialectType.SQL, StringUtils.getMessage(e));
    }

    public DialectType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
