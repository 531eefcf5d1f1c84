package WeltaTra;

/** A node of a dataset expression tree: evaluated to rows, with the columns they have; a scope for what it contains. */
public abstract class ExpressionNode implements Scope
{
    public abstract boolean isConstant();

    public abstract String getTypeName();

    public abstract void accept(ExpressionVisitor visitor) throws Exception;

    public abstract Rows evaluate(EvalContext context) throws Exception;

    /** The rows the expression gives row by row (rather than as its whole result). */
    public abstract Rows evaluateRows(EvalContext context) throws Exception;

    public abstract Column getColumnInfo(int columnIndex, int flags);
}
