package WeltaTra;

/**
 * Names columns: a column of a cache table (its name, caption and type name: INTEGER, VARCHAR, BIT, TEXT,
 * TIMESTAMP), or the columns of a table to read (the table's by name).
 */
class ColumnSpec {
  public String name;
  public String caption;
  public String type;

  static ColumnSpec of(String table) {
    ColumnSpec spec = new ColumnSpec();
    spec.name = table;
    return spec;
  }

  public ColumnSpec build() {
    return this;
  }

  /** The java.sql.Types value of the column's type name. */
  int getSqlType() {
    switch (type.toUpperCase()) {
      case "INTEGER":
        return java.sql.Types.INTEGER;
      case "BIT":
        return java.sql.Types.BIT;
      case "TIMESTAMP":
        return java.sql.Types.TIMESTAMP;
      default:
        return java.sql.Types.VARCHAR;
    }
  }
}
