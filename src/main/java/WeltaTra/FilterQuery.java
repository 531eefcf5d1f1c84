package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** DELETE of the rows of a cache table that its WHERE holds for (all rows without WHERE). */
class FilterQuery extends CacheStatement {
    private FilterNode where;

    FilterQuery(SqlNode parent) {
        super(parent);
    }

    public void setWhere(FilterNode where) {
        this.where = where;
    }

    @Override
    public Rows execute(EvalContext eval) throws Exception {
        StoredRows rows = open(eval);
        List<Object[]> kept = new ArrayList<Object[]>();
        for (int i = 0; rows.next(); i++) {
            if (where != null && !Boolean.TRUE.equals(where.evaluate(eval, rows))) {
                kept.add(rows.getRows().get(i));
            }
        }
        rows.write(kept);
        return new MemoryRows(new Column[0]);
    }
}
