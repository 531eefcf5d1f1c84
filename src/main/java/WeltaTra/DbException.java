package WeltaTra;

import java.util.TreeMap;

/** A driver error described by {@link ErrorCodes}, optionally with a detail object. */
class DbException extends ServiceException {
    private final ErrorCodes errors;
    private Object detail;
    private String errorCode;
    private final TreeMap<String, String> details = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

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

    /** Values the answer gave with the error, e.g. "Path": the alias of the mutation that failed. */
    public TreeMap<String, String> getDetails() {
        return details;
    }

    public DbException withCode(int code) {
        errorCode = String.valueOf(code);
        return this;
    }

    /** The area of the error: its SQLState is the code when it has none. */
    public DbException withDialect(DialectType dialect) {
        if (errorCode == null)
            errorCode = dialect.getSqlState();
        return this;
    }

    public DbException build() {
        return this;
    }

    @Override
    public String getCode() {
        return errorCode != null ? errorCode : super.getCode();
    }
}
