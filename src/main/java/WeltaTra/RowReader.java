package WeltaTra;

/** Reads the items the query meta gives, or else the table's rows from the context's table sources. */
class RowReader extends ReaderStage<CallContext> {

    RowReader(CallContext call, EvalContext context, TableRef table, QueryMeta meta) {
        super(call, context, table, meta);
    }

    @Override
    protected Rows read() throws Exception {
        return meta.getItems() != null ? meta.getItems() : context.openTable(table, call.getQuery());
    }
}
