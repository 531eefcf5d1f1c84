package WeltaTra;

/** A connection that logs what passes to the connection below it; used when enabled. */
class DebugConnection implements DataConnection {
    static boolean enabled;

    private final ConnectionHolder connection;
    private final DataConnection next;

    public DebugConnection(ConnectionHolder connection, DataConnection next) {
        this.connection = connection;
        this.next = next;
    }
}
