package WeltaTra;

/** Checks that a connection reaches its service; throws the service's error when it does not. */
public interface ConnectionTest {
    /**
     * Returns normally only when the connection reaches its service.
     */
    void test(DriverConnection connection, ExecutionContext executionContext, OperationInput input) throws ServiceException;
}
