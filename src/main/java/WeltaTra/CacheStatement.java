package WeltaTra;

/** A statement that changes a cache table: it reads the table's stored rows and writes them back. */
abstract class CacheStatement extends SqlNode {
    private TableRef table;

    CacheStatement(SqlNode parent) {
        super(parent);
    }

    public TableRef getTable() {
        return table;
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    /** The stored rows of the table, read as a SELECT * of it reads them. */
    protected StoredRows open(EvalContext eval) throws Exception {
        SelectQuery all = new SelectQuery(this);
        all.setTable(table);
        StoredRows rows = (StoredRows) eval.openTable(table, all);
        eval.setColumns(rows.getColumns());
        return rows;
    }
}
