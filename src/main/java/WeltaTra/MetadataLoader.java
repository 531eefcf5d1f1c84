package WeltaTra;

/** Writes the rows of a metadata request (schemas, tables) to its input's request data. */
interface MetadataLoader {
    void load(Connection2 connection, ExecutionContext context, OperationInput input) throws ServiceException;
}
