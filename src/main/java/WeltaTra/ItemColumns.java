package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** The columns a mutation sends and its rows of values; with keys, the key columns of the rows first. */
class ItemColumns {
  private final ArrayList<Column> columns = new ArrayList<>();
  private final ArrayList<String> keys = new ArrayList<>();
  private final ArrayList<Record> records = new ArrayList<>();
  private final boolean withKeys;

  ItemColumns(boolean withKeys) {
    this.withKeys = withKeys;
  }

  public void addColumn(Column column) {
    columns.add(column);
    if (withKeys && OperationUtil.toBoolean(column.getAttribute("IsKey"), false)) {
      keys.add(column.getName());
    }
  }

  /** Columns the rows must carry although no argument names them. */
  public void addColumns(List<String> names) {
    keys.addAll(names);
  }

  public String[] getKeys() {
    return keys.toArray(new String[0]);
  }

  /** A row to send; one without the values of its key columns is not sent. */
  public void addRecord(Record record) {
    for (String key : record.getKeys()) {
      if (!record.isIncludeAll() && record.get(key) == null) {
        return;
      }
    }
    records.add(record);
  }

  public Column[] getColumns() {
    return columns.toArray(new Column[0]);
  }
}
