package WeltaTra;

/** A table of the designer's catalog tree, with its type as DatabaseMetaData.getTables gives it. */
class TableItem {
    private final String name;
    private final String type;

    TableItem(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
