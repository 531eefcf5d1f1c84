package WeltaTra;

/** The stage of a call that reads a table's rows, with the query meta given or the helper's, and hands them to a binder. */
abstract class ReaderStage<C> {
    protected final C call;
    protected final EvalContext context;
    protected final TableRef table;
    protected QueryMeta meta;

    ReaderStage(C call, EvalContext context, TableRef table, QueryMeta meta) {
        this.call = call;
        this.context = context;
        this.table = table;
        this.meta = meta;
    }

    public void attachHelper(QueryHelper helper) {
        if (meta == null) {
            meta = helper.getQueryMeta();
        }
    }

    public void attachBinder(Binder binder) throws Exception {
        binder.bind(read());
    }

    protected abstract Rows read() throws Exception;
}
