package WeltaTra;

/** A connection that keeps the writes of a transaction in its I/O context until it commits them to the connection below. */
class TxManager implements DataConnection {
    private final ConnectionHolder connection;
    private final DataConnection next;
    private final IoContext context;

    /**
     * next receives the writes when they are committed; until then they stay in context.
     */
    public TxManager(ConnectionHolder connection, DataConnection next, IoContext context) {
        this.connection = connection;
        this.next = next;
        this.context = context;
    }
}
