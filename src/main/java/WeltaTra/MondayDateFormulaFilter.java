/*
 * Sits in an output chain between a caller and the next context. At construction it groups schema
 * columns whose MondayType and relativePath properties mark them as dates ("value") or formulas
 * ("column/settings_str"). For each written record it rewrites non-empty date cells into UTC
 * timestamp text and formula cells through StringUtil.convertFormula, then forwards the item.
 * Operation headers pass straight through unchanged.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.HashMap;

public class MondayDateFormulaFilter implements OutputContext {
  private final OutputContext next;
  private final boolean skipWithoutParent;
  /**
   * Keys are only "date" or "formula"; a key is absent when no column matched, so write checks
   * each lookup for null.
   */
  private final HashMap<String, ArrayList<String>> columnsByType = new HashMap<String, ArrayList<String>>();

  public MondayDateFormulaFilter(ConnectorConfig schema, OutputContext next, boolean skipWithoutParent) {
    this.next = next;
    this.skipWithoutParent = skipWithoutParent;
    for (ColumnDefinition column : schema.getColumns()) {
      registerColumn(column, "date", "value");
      registerColumn(column, "formula", "column/settings_str");
    }
  }

  // Remembers the column under the given type when its monday type and relative path match.
  private void registerColumn(ColumnDefinition column, String type, String path) {
    String mondayType = column.getProperty("other:MondayType");
    String relativePath = column.getProperty("other:relativePath");
    // Both property comparisons ignore case, so "Date" with "VALUE" still registers a column.
    if (StringUtil.equalsIgnoreCase(mondayType, type) && StringUtil.equalsIgnoreCase(relativePath, path)) {
      ArrayList<String> list = columnsByType.get(type);
      if (list == null) {
        list = new ArrayList<String>();
      }
      list.add(column.getName());
      // The put is required because a freshly created list is not yet stored in the map.
      columnsByType.put(type, list);
    }
  }

  @Override
  public void writeOperation(OperationData header) throws ServiceException {
    next.writeOperation(header);
  }

  @Override
  public void write(RequestData item) throws ServiceException {
    Record record = item.currentRecord();
    // Items without a parent are dropped when requested.
    if (skipWithoutParent && record.getInt("ParentItemId") == 0) {
      return;
    }
    ArrayList<String> dateColumns = columnsByType.get("date");
    if (dateColumns != null) {
      for (String columnId : dateColumns) {
        String value = record.get(columnId);
        if (!StringUtil.isEmpty(value)) {
          // toIsoDateTime returns null when the JSON has no date, which replaces the cell with
          // null.
          record.set(columnId, toIsoDateTime(value));
        }
      }
    }
    ArrayList<String> formulaColumns = columnsByType.get("formula");
    if (formulaColumns != null) {
      for (String columnId : formulaColumns) {
        String value = record.get(columnId);
        if (!StringUtil.isEmpty(value)) {
          record.set(columnId, StringUtil.convertFormula(value));
        }
      }
    }
    next.write(item);
  }

  // Turns a JSON date value with "date" and optional "time" fields into a UTC timestamp.
  private static String toIsoDateTime(String rawValue) {
    JsonReader reader = new JsonReader();
    reader.setLenient(true);
    reader.setInput(rawValue);
    reader.parse();
    String date = readJsonField(reader, "/Json/date");
    String time = readJsonField(reader, "/Json/time");
    if (StringUtil.isEmpty(date)) {
      return null;
    }
    if (StringUtil.isEmpty(time)) {
      // A value with date D and no time becomes "DT00:00:00Z"; with time T it becomes "DTTZ".
      return date + "T00:00:00Z";
    }
    return date + "T" + time + "Z";
  }

  private static String readJsonField(JsonReader reader, String path) {
    if (reader.hasPath(path)) {
      reader.moveTo(path);
      // A present path holding null yields null instead of reaching normalize.
      if (reader.getValue() == null) {
        return null;
      }
      return StringUtil.normalize(reader.getValue());
    }
    return null;
  }
}
