package WeltaTra;

/** The area an error belongs to, with the SQLState it reaches JDBC callers with. */
enum DialectType {
    SQL("42000"),
    /** Errors of the driver's metadata (schemas, tables). */
    METADATA("HY000");

    private final String sqlState;

    DialectType(String sqlState) {
        this.sqlState = sqlState;
    }

    public String getSqlState() {
        return sqlState;
    }
}
