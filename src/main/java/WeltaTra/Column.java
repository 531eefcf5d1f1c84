package WeltaTra;

/** A column of a row set: its name, 0-based ordinal and type; in a join, the table (alias or name) it comes from. */
class Column extends ResultValue {
    private final String table;
    private final String name;
    private final int ordinal;

    Column(String name, int ordinal, ResultValue type) {
        this(null, name, ordinal, type);
    }

    Column(String table, String name, int ordinal, ResultValue type) {
        super(type.dataType, type.columnSize, type.scale, type.format);
        this.table = table;
        this.name = name;
        this.ordinal = ordinal;
    }

    public String getTable() {
        return table;
    }

    /** The column's SQL type. */
    public int getType() {
        return dataType;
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
}
