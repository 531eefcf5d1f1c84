package WeltaTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table as the metadata describes them (BoardColumnImporter's rows), with their attributes, by name
 * without regard to case. The values of a board's columns go to the API together: its ColumnValues column.
 */
class ColumnMap {
  private final ArrayList<Column> columns = new ArrayList<>();

  ColumnMap(List<Record> rows, boolean board) {
    for (Record row : rows) {
      Column column = new Column(row.get("ColumnName"), columns.size(), ResultValue.of(null, Hook.sqlType(row.get("DataTypeName")), null, null));
      for (String name : row.names()) {
        column.setAttribute(name, row.get(name));
      }
      columns.add(column);
    }
    if (board) {
      Column values = new Column("ColumnValues", columns.size(), ResultValue.of(null, Types.VARCHAR, null, null));
      values.setAttribute(MutationLabels.label(MutationKind.INSERT, MutationLabels.Part.PATH), "column_values");
      values.setAttribute(MutationLabels.label(MutationKind.UPDATE, MutationLabels.Part.PATH), "column_values");
      columns.add(values);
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
