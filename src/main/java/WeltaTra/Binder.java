package WeltaTra;

/** Binds the rows a reader read to a call: those the query's WHERE holds for, fetched in batches. */
class Binder {
    private final CallContext call;
    private final EvalContext context;
    private final QueryMeta meta;
    private ResultBuffer result;

    Binder(CallContext call, EvalContext context, QueryMeta meta) {
        this.call = call;
        this.context = context;
        this.meta = meta;
    }

    public void bind(Rows rows) throws Exception {
        FilterNode where = meta.getQuery().getWhere();
        context.setColumns(rows.getColumns());
        MemoryRows kept = new MemoryRows(rows.getColumns());
        while (rows.next()) {
            if (where == null || Boolean.TRUE.equals(where.evaluate(context, rows))) {
                Object[] row = new Object[kept.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getValue(i);
                }
                kept.add(row);
            }
        }
        rows.close();
        result = new ResultBuffer(kept, call.getColumnCount(), batchSize());
    }

    /** The rows of a batch. */
    protected int batchSize() {
        return 100;
    }

    public ResultBuffer getResult() {
        return result;
    }
}
