package WeltaTra;

/** Writes the rows of a metadata request (schemas, tables) to its input's request data. */
interface MetadataLoader {
    /**
     * context may be null, as FilterSupport.loadRows passes it.
     */
    void load(DriverConnection connection, ExecutionContext context, OperationInput input) throws ServiceException;
}
