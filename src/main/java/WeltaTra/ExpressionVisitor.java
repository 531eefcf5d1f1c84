package WeltaTra;

/** What visits the nodes of an expression tree. */
public interface ExpressionVisitor
{
    void visit(ExpressionNode node) throws Exception;
}
