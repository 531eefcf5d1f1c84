package WeltaTra;

/** A cursor over a table's rows whose values are read as text by column name or index. */
class ColumnCursor {
  private final Rows rows;
  private final String[] names;
  private boolean started;

  ColumnCursor(Rows rows) throws Exception {
    this.rows = rows;
    Column[] columns = rows.getColumns();
    names = new String[columns.length];
    for (int i = 0; i < columns.length; i++) {
      names[i] = columns[i].getName();
    }
  }

  public String[] names() {
    return names;
  }

  /** Moves to the next row; false at the end. */
  public boolean hasNext() throws Exception {
    started = true;
    return rows.next();
  }

  /** The value of the first column of the current row (none before the first). */
  public String getValue() throws Exception {
    return names.length == 0 || !started ? null : getValue(0);
  }

  public String getValue(int index) throws Exception {
    Object value = rows.getValue(index);
    return value == null ? null : value.toString();
  }

  public int indexOf(String name) {
    return OperationUtil.indexOf(names, name);
  }
}
