package WeltaTra;

/** A mutation of the items of a board. */
class ItemMutation extends Mutation {
  ItemMutation(CommandType command, TableInfo table, DriverConnection connection) {
    // Adds nothing to Mutation; the type alone tells item mutations apart.
    super(command, table, connection);
  }
}
