package WeltaTra;

import java.util.List;

/** The rows of a cache table as the storage read them; a statement that changes them writes them back. */
class StoredRows extends MemoryRows {
    private final Storage storage;
    private final Table table;
    private final List<Object[]> rows;

    StoredRows(Storage storage, Table table, List<Object[]> rows) {
        super(table.toColumns());
        this.storage = storage;
        this.table = table;
        this.rows = rows;
        for (Object[] row : rows) {
            add(row);
        }
    }

    public List<Object[]> getRows() {
        return rows;
    }

    /** Stores the rows as the table's rows. */
    public void write(List<Object[]> newRows) throws Exception {
        storage.write(table, newRows);
    }

    /** Stores the rows with one more. */
    public void append(Object[] row) throws Exception {
        storage.append(table, row);
    }
}
