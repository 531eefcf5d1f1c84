package WeltaTra;

/** Reads the rows a buffer table keeps. */
class BufferReader extends ReaderStage<CallContext> {

    BufferReader(CallContext call, EvalContext context, TableRef table, QueryMeta meta) {
        super(call, context, table, meta);
    }

    @Override
    protected Rows read() {
        return ((BufferTable) table).getItems();
    }
}
