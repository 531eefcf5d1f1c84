package WeltaTra;

/** The boards of the statement's connection as sources of rows (INSERT ... SELECT): their rows and the columns a mutation sends. */
class SchemaAccess {
  private final EvalContext context;

  /** The connection of the statement: the context it runs in. */
  SchemaAccess(DriverConnection connection) {
    // The connection must itself be an EvalContext, or the cast throws.
    this.context = (EvalContext) connection;
  }

  /** The rows of the board, all its columns. */
  public ColumnCursor openCursor(ColumnSpec spec) throws Exception {
    // Runs in a nested context of the connection rather than in the connection's own context.
    return new ColumnCursor(SqlParser.parse("SELECT * FROM " + ColumnDefinition.appendBracketed(new StringBuilder(), spec.name)).execute(context.nested()));
  }

  public ColumnResolver resolve(ColumnSpec spec) {
    return (columns, withKeys) -> new ItemColumns(withKeys);
  }

  /** An error when the connection has no board of that name. */
  public void ensureBoard(String boardId) throws Exception {
    // With LIMIT 0 no rows are read, and the result is closed at once.
    SqlParser.parse("SELECT * FROM " + ColumnDefinition.appendBracketed(new StringBuilder(), boardId) + " LIMIT 0").execute(context.nested()).close();
  }
}
