package WeltaTra;

/** The connection to the service itself, at the bottom of a metadata connection's chain. */
class BaseConnection implements DataConnection {
    private final ConnectionHolder connection;
    private final DataConnection next;

    public BaseConnection(ConnectionHolder connection, DataConnection next) {
        this.connection = connection;
        this.next = next;
    }
}
