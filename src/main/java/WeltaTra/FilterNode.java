package WeltaTra;

/** A node of an SQL expression or condition, evaluated against the current row of a row set. */
abstract class FilterNode {
    private String alias;

    public abstract Object evaluate(EvalContext context, Rows rows) throws Exception;

    /** The value of a node that reads no row. */
    public Object evaluate(EvalContext context) throws Exception {
        return evaluate(context, null);
    }

    public abstract ResultValue resolveType(EvalContext context) throws Exception;

    /** True when the value does not depend on the row. */
    public abstract boolean isConstant() throws Exception;

    /** The name the node is known by: its alias, a column's name. */
    public String getName() {
        return alias;
    }

    /** The label of the node as a select list item: its alias, else its name (a column's, when the query was built without labels). */
    public String getAlias() {
        return alias == null ? getName() : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
