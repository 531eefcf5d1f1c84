package WeltaTra;

/** Makes the columns and rows a mutation sends for a table's columns; withKeys: the rows carry their key columns. */
interface ColumnResolver {
  /**
   * One call resolves both the columns and the rows for a spec.
   */
  ItemColumns resolve(ColumnSpec spec, boolean withKeys) throws ServiceException;
}
