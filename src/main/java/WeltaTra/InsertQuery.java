package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** INSERT of a row into a cache table: each column set to its value (a literal or a bound parameter); other columns NULL. */
class InsertQuery extends CacheStatement {
    private List<ColumnRef> columns = new ArrayList<ColumnRef>();

    InsertQuery(SqlNode parent) {
        super(parent);
    }

    public void setColumns(List<ColumnRef> columns) {
        this.columns = columns;
    }

    @Override
    public Rows execute(EvalContext eval) throws Exception {
        StoredRows rows = open(eval);
        Column[] tableColumns = rows.getColumns();
        Object[] row = new Object[tableColumns.length];
        for (ColumnRef column : columns) {
            Column target = eval.findColumn(column);
            if (target == null) {
                throw ErrorFactory.createFormatted(DialectType.METADATA, "The cache table '{0}' has no column '{1}'.", new Object[] { getTable(), column.getName() });
            }
            row[target.getOrdinal()] = ValueConverter.convert(column.getValue().evaluate(eval, null), target.getType(), 0, null);
        }
        rows.append(row);
        return new MemoryRows(new Column[0]);
    }
}
