package WeltaTra;

/** A query to run on a connection, with its options. */
class QueryRequest {
    private final DriverConnection connection;
    private final RequestOptions options;
    private StatementNode statement;

    QueryRequest(DriverConnection connection, RequestOptions options) {
        this.connection = connection;
        this.options = options;
    }

    /** A request of a table's statement, before any rows are read for it. */
    QueryRequest(StatementNode statement, RowList rows) {
        // A request built this way has neither connection nor options, so both getters return
        // null.
        this((DriverConnection) null, null);
        this.statement = statement;
    }

    /** The table the request's statement names. */
    public TableId getTableId() {
        // Needs the statement, which only the second constructor sets.
        TableRef table = statement.getStatement().getTable();
        return new TableId(table.getCatalog(), table.getSchema(), table.getName());
    }

    public DriverConnection getConnection() {
        return connection;
    }

    public RequestOptions getOptions() {
        return options;
    }
}
