/*
 * Wraps one child expression and hands its work to that child: constness, type name, visitors and
 * column metadata all come from the child. Results of the child's two evaluation paths pass
 * through subclass hooks before being returned. The one-element children list is built lazily and
 * cached, and replacing the child drops the cache.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractResultWrapper extends DatasetExpression
{
    private ExpressionNode child;
    private List<ExpressionNode> children;

    protected AbstractResultWrapper(String datasetType, Scope session)
    {
        super(datasetType, session);
    }

    protected Scope getSession()
    {
        return child;
    }

    public void replaceChild(ExpressionNode expression, ExpressionNode newChild) throws Exception
    {
        child = newChild;
        // Clearing the cached list makes getChildren rebuild it around the new child on its next
        // call.
        children = null;
    }

    public List<ExpressionNode> getChildren()
    {
        if (children != null)
            return children;
        
        if (child != null) {
            children = new ArrayList<>();
            children.add(child);
        }
        
        return children;
    }

    public boolean isConstant()
    {
        return child.isConstant();
    }
    
    public String getTypeName()
    {
        return child.getTypeName();
    }
    
    public void accept(ExpressionVisitor rewriter) throws Exception
    {
        child.accept(rewriter);
    }

    protected Rows evaluateInternal(EvalContext context) throws Exception
    {
        // Results from evaluate go through wrapResult and results from evaluateRows through
        // wrapResultAlt, so subclasses can treat the two paths differently.
        return wrapResult(child.evaluate(context));
    }
    
    public Rows evaluateRows(EvalContext context) throws Exception
    {
        return wrapResultAlt(child.evaluateRows(context));
    }
    
    protected abstract Rows wrapResult(Rows result);
    protected abstract Rows wrapResultAlt(Rows result);
    
    protected Column getColumnInfoInternal(int columnIndex, int flags)
    {
        // Before a child is set, the default metadata for the index is used; afterwards the flags
        // are passed on to the child.
        return child == null ? defaultColumnInfo(columnIndex) : child.getColumnInfo(columnIndex, flags);
    }
}
