package WeltaTra;

/** A parsed SQL statement; a statement inside another (a subquery) shares its parameters. */
abstract class SqlNode implements Cloneable {
    protected final QueryContext context;

    SqlNode(SqlNode parent) {
        this.context = parent == null ? new QueryContext() : parent.context.nested();
    }

    public QueryContext getContext() {
        return context;
    }

    /** A copy of the statement that shares its parts (a part set on the copy stays the copy's). */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the statement; its result rows. */
    public abstract Rows execute(EvalContext context) throws Exception;
}
