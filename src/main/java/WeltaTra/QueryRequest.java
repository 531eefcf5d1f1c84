package WeltaTra;

/** A query to run on a connection, with its options. */
class QueryRequest {
    private final Connection2 connection;
    private final RequestOptions options;

    QueryRequest(Connection2 connection, RequestOptions options) {
        this.connection = connection;
        this.options = options;
    }

    public Connection2 getConnection() {
        return connection;
    }

    public RequestOptions getOptions() {
        return options;
    }
}
