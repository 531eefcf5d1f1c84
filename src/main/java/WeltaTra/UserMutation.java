package WeltaTra;

/** A mutation of the users of the account (Users). */
class UserMutation extends Mutation {
  /**
   * Adds nothing to Mutation; the arguments pass through unchanged.
   */
  UserMutation(CommandType command, TableInfo table, DriverConnection connection) {
    super(command, table, connection);
  }
}
