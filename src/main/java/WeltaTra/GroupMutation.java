package WeltaTra;

/** A mutation of the groups of boards (Groups). */
class GroupMutation extends Mutation {
  /**
   * Adds nothing to Mutation; the type alone tells group mutations apart.
   */
  GroupMutation(CommandType command, TableInfo table, DriverConnection connection) {
    super(command, table, connection);
  }
}
