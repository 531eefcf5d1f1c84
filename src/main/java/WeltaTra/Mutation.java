package WeltaTra;

/**
 * An INSERT, UPDATE or DELETE on a table of the driver: its command, table and connection, its column = value
 * arguments (those of WHERE are conditions) and, when its rows come from a query, their body.
 */
class Mutation {
  private final CommandType command;
  private final TableInfo table;
  private final DriverConnection connection;
  /**
   * Starts empty, so lookup on a new mutation finds nothing rather than failing.
   */
  private ArgumentList<Argument> arguments = new ArgumentList<>();
  private RequestBody body;
  private int affectedRows;

  Mutation(CommandType command, TableInfo table, DriverConnection connection) {
    this.command = command;
    this.table = table;
    this.connection = connection;
  }

  /** The mutation of a table: its kind tells what the rows are (users, groups, items, subitems). */
  static Mutation of(CommandType command, TableInfo table, DriverConnection connection) {
    // Checked before the names: a table passing hasBoardId becomes a subitems or items mutation
    // whatever its name, and only the other tables are matched against Users and Groups.
    if (MondayUtils.hasBoardId(table)) {
      return MondayUtils.isSubItemsBoard(table) ? new SubMutation(command, table, connection) : new ItemMutation(command, table, connection);
    }
    if ("Users".equalsIgnoreCase(table.getName())) {
      return new UserMutation(command, table, connection);
    }
    return "Groups".equalsIgnoreCase(table.getName()) ? new GroupMutation(command, table, connection) : new Mutation(command, table, connection);
  }

  public CommandType getCommand() {
    return command;
  }

  public TableInfo getTable() {
    return table;
  }

  public DriverConnection getConnection() {
    return connection;
  }

  public ArgumentList<Argument> getArguments() {
    return arguments;
  }

  public void setArguments(ArgumentList<Argument> arguments) {
    this.arguments = arguments;
  }

  /** The arguments named name, only those holding value when it is not null. */
  public ArgumentList<Argument> lookup(String name, String value) {
    ArgumentList<Argument> found = new ArgumentList<>();
    for (Argument argument : arguments) {
      // Names match without regard to case, values exactly. When a value is given, an argument
      // that holds no value never matches.
      if (argument.getName().equalsIgnoreCase(name) && (value == null || argument.getValue() != null && value.equals(argument.getValue().getLiteral().asString(null)))) {
        found.add(argument);
      }
    }
    return found;
  }

  public RequestBody getBody() {
    return body;
  }

  public int getAffectedRows() {
    return affectedRows;
  }

  public void setAffectedRows(int affectedRows) {
    this.affectedRows = affectedRows;
  }
}
