package WeltaTra;

/** A query of an execution context bound to a connection. */
class BoundQuery implements Executable {
    private final DriverConnection connection;
    private final BoundContext context;

    /**
     * Both values are kept as given and returned unchanged by the getters.
     */
    BoundQuery(DriverConnection connection, BoundContext context) {
        this.connection = connection;
        this.context = context;
    }

    @Override
    public BoundContext getBoundContext() {
        return context;
    }

    @Override
    public DriverConnection getConnection() {
        return connection;
    }
}
