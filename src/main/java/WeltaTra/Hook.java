package WeltaTra;

import java.sql.Types;

/** A table the driver's schema files define: its columns, read when first asked for and kept in the element cache. */
class Hook {
    private final SchemaProvider provider;
    private final TableRef table;
    private final String fileName;

    Hook(SchemaProvider provider, TableRef table, String fileName) {
        this.provider = provider;
        this.table = table;
        this.fileName = fileName;
    }

    public TableRef getTable() {
        return table;
    }

    /** The ordinal of the column named name (or key), -1 when the table has none. */
    public int findColumn(String name, String key) throws Exception {
        ColumnDefinition column = getColumn(name);
        if (column == null && key != null) {
            column = getColumn(key);
        }
        return column == null ? -1 : column.getOrdinal();
    }

    public ColumnDefinition getColumn(String name) throws Exception {
        SchemaElement column = ElementCache.get(name, table);
        if (column == null) {
            TableColumns columns = new TableColumns(table, provider.readSchema(provider.resolveTable(fileName)));
            for (int i = 0; i < columns.size(); i++) {
                ElementCache.put(columns.get(i));
            }
            column = ElementCache.get(name, table);
        }
        return (ColumnDefinition) column;
    }

    /** The SQL type of a schema file's datatype. */
    static int sqlType(String datatype) {
        switch (datatype == null ? "string" : datatype) {
            case "bool":
                return Types.BOOLEAN;
            case "int":
                return Types.INTEGER;
            case "long":
                return Types.BIGINT;
            case "decimal":
                return Types.DECIMAL;
            case "double":
                return Types.DOUBLE;
            case "date":
                return Types.DATE;
            case "time":
                return Types.TIME;
            case "datetime":
                return Types.TIMESTAMP;
            default:
                return Types.VARCHAR;
        }
    }
}
