package WeltaTra;

import java.util.TreeMap;

/**
 * A column of a row set: its name, 0-based ordinal and type; in a join, the table (alias or name) it comes from;
 * for a column of a schema file, its attributes ("other:MondayType", "Values", ...) and those of the table it is read
 * from (TableName, BaseSchemaName, BaseCatalogName), which a column made from it keeps.
 */
class Column extends ResultValue {
    private final String table;
    private final String name;
    private final int ordinal;
    private final TreeMap<String, String> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    Column(String name, int ordinal, ResultValue type) {
        this(null, name, ordinal, type);
    }

    Column(String table, String name, int ordinal, ResultValue type) {
        super(type.dataType, type.columnSize, type.scale, type.format);
        this.table = table;
        this.name = name;
        this.ordinal = ordinal;
        if (type instanceof Column) {
            attributes.putAll(((Column) type).attributes);
        }
    }

    public String getTable() {
        return table;
    }

    /** The column's SQL type. */
    public int getType() {
        return dataType;
    }

    public int getScale() {
        return scale;
    }

    public String getName() {
        return name;
    }

    public int getOrdinal() {
        return ordinal;
    }

    @Override
    public boolean isColumnReference() {
        return true;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
