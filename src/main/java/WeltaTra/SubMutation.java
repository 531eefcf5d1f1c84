package WeltaTra;

/** A mutation of the subitems of a board's items (a subitems board). */
class SubMutation extends ItemMutation {
  /**
   * Adds nothing to ItemMutation; the arguments pass through unchanged.
   */
  SubMutation(CommandType command, TableInfo table, DriverConnection connection) {
    super(command, table, connection);
  }
}
