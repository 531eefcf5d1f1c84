package WeltaTra;

/** WHEN when THEN then of a CASE expression. */
class WhenClause extends FilterNode {
    /** What {@link #evaluate} returns when the condition of a searched CASE does not hold. */
    public static final Object NO_MATCH = new Object();

    private final FilterNode when;
    private final FilterNode then;

    WhenClause(FilterNode when, FilterNode then) {
        this.when = when;
        this.then = then;
    }

    public FilterNode getWhen() {
        return when;
    }

    public FilterNode getThen() {
        return then;
    }

    /** The THEN value when the WHEN condition is true, else NO_MATCH. */
    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        return Boolean.TRUE.equals(when.evaluate(context, rows)) ? then.evaluate(context, rows) : NO_MATCH;
    }

    @Override
    public ResultValue resolveType(EvalContext context) throws Exception {
        return then.resolveType(context);
    }

    @Override
    public boolean isConstant() throws Exception {
        return when.isConstant() && then.isConstant();
    }
}
