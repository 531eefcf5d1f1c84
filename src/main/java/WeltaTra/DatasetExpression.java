package WeltaTra;

import java.sql.Types;
import java.util.List;

/** An expression that gives a dataset of a type, in a session: evaluated, and described column by column, by its subclass. */
public abstract class DatasetExpression extends ExpressionNode
{
    private final String datasetType;
    private final Scope session;

    protected DatasetExpression(String datasetType, Scope session)
    {
        this.datasetType = datasetType;
        this.session = session;
    }

    protected Scope getSession()
    {
        return session;
    }

    public String getTypeName()
    {
        return datasetType;
    }

    public abstract void replaceChild(ExpressionNode expression, ExpressionNode newChild) throws Exception;

    public abstract List<ExpressionNode> getChildren();

    public Rows evaluate(EvalContext context) throws Exception
    {
        return evaluateInternal(context);
    }

    protected abstract Rows evaluateInternal(EvalContext context) throws Exception;

    public Column getColumnInfo(int columnIndex, int flags)
    {
        return getColumnInfoInternal(columnIndex, flags);
    }

    protected abstract Column getColumnInfoInternal(int columnIndex, int flags);

    /** A column the dataset does not describe: Column<n>, text. */
    protected Column defaultColumnInfo(int columnIndex)
    {
        return new Column("Column" + (columnIndex + 1), columnIndex, ResultValue.of(null, Types.VARCHAR, null, null));
    }
}
