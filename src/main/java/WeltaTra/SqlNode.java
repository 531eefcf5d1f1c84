package WeltaTra;

/** A parsed SQL statement; a statement inside another (a subquery) shares its parameters. */
abstract class SqlNode {
    protected final QueryContext context;

    SqlNode(SqlNode parent) {
        this.context = parent == null ? new QueryContext() : parent.context.nested();
    }

    public QueryContext getContext() {
        return context;
    }

    /** Runs the statement; its result rows. */
    public abstract Rows execute(EvalContext context) throws Exception;
}
