package WeltaTra;

/** A connection that answers metadata reads, passing the rest to the connection below it. */
class MetadataConnection implements DataConnection {
    private final ConnectionHolder connection;
    private final DataConnection next;

    public MetadataConnection(ConnectionHolder connection, DataConnection next) {
        this.connection = connection;
        this.next = next;
    }
}
