package WeltaTra;

import java.util.List;

/** CREATE TABLE of a cache table: stores the table with the rows it has, none when it is new. */
class TableQuery extends CacheStatement {
    private List<ColumnSpec> columnSpecs;

    TableQuery(SqlNode parent) {
        super(parent);
    }

    public void setColumnSpecs(List<ColumnSpec> columnSpecs) {
        this.columnSpecs = columnSpecs;
    }

    @Override
    public Rows execute(EvalContext eval) throws Exception {
        StoredRows rows = open(eval);
        rows.write(rows.getRows());
        return new MemoryRows(new Column[0]);
    }
}
