package WeltaTra;

/** Where the rows of an answer go, each through the filters that take one: first their header, then each row. */
interface OutputContext {
    void writeOperation(OperationData header) throws ServiceException;

    /** The row being written in data (its currentRecord()). */
    void write(RequestData data) throws ServiceException;
}
