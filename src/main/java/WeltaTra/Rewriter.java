package WeltaTra;

/** Runs a mutation statement (OperationInput's payload) on the connection: the operation that sends it, the writer of its rows. */
interface Rewriter {
  void execute(DriverConnection connection, ExecutionContext context, OperationInput input) throws ServiceException;

  ResultWriter createResultWriter() throws ServiceException;

  OperationDefinition createOperation();
}
