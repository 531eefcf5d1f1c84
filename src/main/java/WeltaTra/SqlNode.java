package WeltaTra;

/** A parsed SQL statement. */
abstract class SqlNode {
    protected final QueryContext context;

    SqlNode(QueryContext context) {
        this.context = context;
    }

    public QueryContext getContext() {
        return context;
    }

    /** Runs the statement; its result rows. */
    public abstract Rows execute(EvalContext context) throws Exception;
}
