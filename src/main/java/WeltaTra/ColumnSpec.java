package WeltaTra;

/** The columns of a table to read: the table's by name. */
class ColumnSpec {
  public String name;

  static ColumnSpec of(String table) {
    ColumnSpec spec = new ColumnSpec();
    spec.name = table;
    return spec;
  }

  public ColumnSpec build() {
    return this;
  }
}
