package WeltaTra;

/** A driver error described by {@link ErrorCodes}, optionally with a detail object. */
class DbException extends ServiceException {
    private final ErrorCodes errors;
    private Object detail;

    DbException(ErrorCodes errors) {
        super(errors.getMessage());
        this.errors = errors;
    }

    public ErrorCodes getErrors() {
        return errors;
    }

    public DbException withDetail(Object detail) {
        this.detail = detail;
        return this;
    }

    public Object getDetail() {
        return detail;
    }
}
