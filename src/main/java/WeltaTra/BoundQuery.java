package WeltaTra;

/** A query of an execution context bound to a connection. */
class BoundQuery implements Executable {
    private final Connection2 connection;
    private final BoundContext context;

    BoundQuery(Connection2 connection, BoundContext context) {
        this.connection = connection;
        this.context = context;
    }

    @Override
    public BoundContext getBoundContext() {
        return context;
    }

    @Override
    public Connection2 getConnection() {
        return connection;
    }
}
