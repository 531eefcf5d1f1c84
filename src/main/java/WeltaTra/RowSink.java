package WeltaTra;

/** Where the rows of an operation's answer go. */
interface RowSink {
  void addRow(Record record) throws ServiceException;
}
