package WeltaTra;

/** A connection that gets its token by OAuth before the connection below it sends. */
class OAuthConnection implements DataConnection {
    private final ConnectionHolder connection;
    private final DataConnection next;

    public OAuthConnection(ConnectionHolder connection, DataConnection next) {
        this.connection = connection;
        this.next = next;
    }
}
