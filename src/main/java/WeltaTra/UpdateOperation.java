package WeltaTra;

/** An operation that writes rows: how many rows one call may carry. */
interface UpdateOperation extends OperationDefinition {
  int getBatchLimit();
}
