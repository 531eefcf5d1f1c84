package WeltaTra;

/** Lists columns of the table a request names, as references. */
interface ColumnProvider {
    /**
     * Declared to throw any exception, not only ServiceException.
     */
    ArgumentList<ColumnRef> getColumns(ConnectionSettings connection, MetadataProvider metadata, QueryRequest request) throws Exception;
}
