package WeltaTra;

/** A table of a statement as a source of rows: the columns of the rows read from it, once they are. */
class TableSource {
    private final TableRef table;
    private Column[] columns;

    TableSource(TableRef table) {
        this.table = table;
    }

    public TableRef getTable() {
        return table;
    }

    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    /** The table's column of the name; null when it has none or is not read yet. */
    public Column getColumn(String name) {
        return columns == null ? null : find(columns, table.getIdentifier(), name);
    }

    /** The column of the name, of the table the qualifier names (a column without a table is any table's); null for none. */
    static Column find(Column[] columns, String qualifier, String name) {
        for (Column c : columns) {
            if (c.getName().equalsIgnoreCase(name) && (qualifier == null || c.getTable() == null || c.getTable().equalsIgnoreCase(qualifier))) {
                return c;
            }
        }
        return null;
    }
}
