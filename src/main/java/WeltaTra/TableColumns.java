/*
 * Builds a table's column list from schema records and serves it by name or by position through
 * the ConnectorConfig interface. The constructor skips the first record, which describes the table
 * itself, and turns each later record into a column whose ordinal is its place among the fields.
 * Every name lookup goes through indexOf, which ignores case and takes the first match, so get
 * returns null on a miss while lookupColumn throws.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** The columns of a table of the API from its schema file: each field's attributes as properties, Values its value list. */
class TableColumns implements ConnectorConfig {
    private final ArrayList<ColumnDefinition> columns = new ArrayList<>();

    /** records: the table's record, then one per field, as SchemaProvider reads them. */
    TableColumns(TableRef table, List<Record> records) {
        // Starts at 1 because record 0 is the table's own; field record i becomes ordinal i - 1,
        // so the third record is column 1.
        for (int i = 1; i < records.size(); i++) {
            Record record = records.get(i);
            ColumnDefinition column = new ColumnDefinition(record.get("info:name"), table);
            column.setDataType(Hook.sqlType(record.get("info:datatype")));
            column.setOrdinal(i - 1);
            // Copies every attribute under the two prefixes onto the column as a property.
            for (String prefix : new String[] { "info:*", "other:*" }) {
                for (String key : record.keysMatching(prefix))
                    column.setProperty(key, record.get(key));
            }
            // Repeated info:value entries are joined with commas into one Values property, so a, b
            // and c give "a,b,c"; a field with none gets no Values property.
            ArrayList<String> values = new ArrayList<>();
            for (int n = 0; n < record.count("info:value"); n++)
                values.add(record.getAt("info:value", n));
            if (!values.isEmpty())
                column.setProperty("Values", String.join(",", values));
            columns.add(column);
        }
    }

    @Override
    public boolean contains(String name) {
        return indexOf(name, null) >= 0;
    }

    @Override
    public Object get(String name) {
        int index = indexOf(name, null);
        return index < 0 ? null : columns.get(index);
    }

    @Override
    public int size() {
        return columns.size();
    }

    @Override
    public ColumnDefinition get(int index) {
        return columns.get(index);
    }

    @Override
    public int indexOf(String name, String key) {
        for (int i = 0; i < columns.size(); i++) {
            // A column matches on its name or, when key is given, on key; case is ignored and the
            // first match wins, so a later column with a duplicate name is never found.
            if (columns.get(i).getName().equalsIgnoreCase(name) || key != null && columns.get(i).getName().equalsIgnoreCase(key))
                return i;
        }
        return -1;
    }

    @Override
    public ColumnDefinition getColumn(int index) {
        return columns.get(index);
    }

    @Override
    public void setColumn(int index, ColumnDefinition column) {
        columns.set(index, column);
    }

    @Override
    public ColumnDefinition lookupColumn(String name) throws TranslationException {
        int index = indexOf(name, null);
        // Unlike get, which returns null, an unknown name here is an error naming the column.
        if (index < 0)
            throw new TranslationException(null, "Unknown column '" + name + "'.");
        return columns.get(index);
    }
}
