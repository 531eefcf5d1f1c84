package WeltaTra;

import java.util.List;

/** The rows of a cache table as the storage read them; a statement that changes them writes them back. */
class StoredRows implements Rows {
    private final Storage storage;
    private final Table table;
    private final List<Object[]> rows;
    private final Column[] columns;
    private int index = -1;

    StoredRows(Storage storage, Table table, List<Object[]> rows) {
        this.storage = storage;
        this.table = table;
        this.rows = rows;
        this.columns = table.toColumns();
    }

    public List<Object[]> getRows() {
        return rows;
    }

    /** Stores the rows as the table's rows. */
    public void write(List<Object[]> newRows) throws Exception {
        storage.write(table, newRows);
    }

    @Override
    public boolean next() {
        if (index < rows.size()) {
            index++;
        }
        return index < rows.size();
    }

    @Override
    public Object getValue(int ordinal) {
        return rows.get(index)[ordinal];
    }

    @Override
    public Column[] getColumns() {
        return columns;
    }

    @Override
    public void close() {
        index = rows.size();
    }
}
