package WeltaTra;

import java.util.Hashtable;

/** An operation of the API that sends a mutation request: its options, then its calls. */
interface OperationDefinition {
  /**
   * Comes before send: the operation's options are applied first, then its calls are made.
   */
  void applyOptions(DriverConnection connection, ExecutionContext context, OperationInput input) throws ServiceException;

  /** One call of the request with the inputs; the answer's values at outputPaths (answer path to column) make the rows sent to sink. */
  void send(DriverConnection connection, MutationRequest request, Attributes inputs, Hashtable<String, String> outputPaths, RowSink sink) throws ServiceException;
}
