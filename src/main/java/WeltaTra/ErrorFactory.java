package WeltaTra;

/** Creates the driver's errors. */
class ErrorFactory {
    /** The error of a module (e.g. "Function"): the pattern filled with the arguments. */
    public static DbException create(String module, String pattern, Object[] args) {
        return create(DialectType.SQL, Messages.format(pattern, args));
    }

    public static DbException create(ErrorCodes codes) {
        return new DbException(codes);
    }

    public static DbException create(DialectType type, String message) {
        return new DbException(new ErrorCodes(type, message));
    }

    public static DbException createFormatted(DialectType type, String pattern, Object[] args) {
        return create(type, Messages.format(pattern, args));
    }

    /** A built error as a driver error of its message. */
    public static DbException create(ServiceException error) {
        DbException result = create(DialectType.SQL, error.getMessage());
        result.initCause(error);
        return result;
    }

    /** Any error as a service error: itself when it is one. */
    public static ServiceException wrap(Throwable error) {
        return error instanceof ServiceException ? (ServiceException) error : create(new ServiceException(null, StringUtils.getMessage(error)));
    }

    public static String message(String pattern, Object[] args) {
        return Messages.format(pattern, args);
    }
}
