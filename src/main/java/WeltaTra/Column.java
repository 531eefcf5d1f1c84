package WeltaTra;

/** A column of a row set: its name, 0-based ordinal and type. */
class Column extends ResultValue {
    private final String name;
    private final int ordinal;

    Column(String name, int ordinal, ResultValue type) {
        super(type.dataType, type.columnSize, type.scale, type.format);
        this.name = name;
        this.ordinal = ordinal;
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
