package WeltaTra;

import java.util.ArrayList;
import java.util.Map;

/** The columns of a table of the schema files with their attributes, by name without regard to case. */
class ColumnMap {
  private final ArrayList<Column> columns = new ArrayList<>();

  /** The columns of the table's schema file. */
  ColumnMap(TableColumns definitions) {
    for (int i = 0; i < definitions.size(); i++) {
      ColumnDefinition definition = definitions.get(i);
      Column column = new Column(definition.getName(), i, ResultValue.of(null, definition.getSqlType(), null, null));
      for (Map.Entry<String, String> property : definition.getProperties().entrySet()) {
        column.setAttribute(property.getKey(), property.getValue());
      }
      columns.add(column);
    }
  }

  /** The column named name; an error when the table has none. */
  public Column get(String name) throws ServiceException {
    for (Column column : columns) {
      if (column.getName().equalsIgnoreCase(name)) {
        return column;
      }
    }
    throw ErrorFactory.createFormatted(DialectType.SQL, "Unable to find the '{0}' column in the ResultSet.", new Object[] { name });
  }

  public Column[] getAll() {
    return columns.toArray(new Column[0]);
  }

  /** The name of the column named name, as the table writes it. */
  public String getColumn(String name) throws ServiceException {
    return get(name).getName();
  }
}
