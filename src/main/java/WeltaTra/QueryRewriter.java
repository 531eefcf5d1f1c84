package WeltaTra;

/**
 * Rewrites the condition of a query before its table is read: each predicate, and the column references compared
 * in it. The query is the schema the rewrite resolves column qualifiers in; its table is the target of the rewrite.
 */
public abstract class QueryRewriter {
    protected SelectQuery schema;

    public void rewrite(SelectQuery query) throws Exception {
        schema = query;
        if (query.getWhere() != null) {
            query.setWhere(rewritePredicate(query.getWhere()));
        }
    }

    /** Whether the table is the one the query reads. */
    protected boolean isTarget(TableRef table) {
        return schema.getTable() != null && Comparisons.same(table.getIdentifier(), schema.getTable().getIdentifier());
    }

    protected ColumnExpr rewriteColumn(ColumnExpr node) throws Exception {
        return node;
    }

    /** AND, OR and NOT rewritten in their operands; a comparison in its column operands. */
    protected FilterNode rewritePredicate(FilterNode root) throws Exception {
        if (root.getClass() == CompoundFilter.class) {
            CompoundFilter compound = (CompoundFilter) root;
            FilterNode left = rewritePredicate(compound.getLeft());
            FilterNode right = rewritePredicate(compound.getRight());
            return left == compound.getLeft() && right == compound.getRight() ? root : new CompoundFilter(compound.getOperator(), left, right);
        }
        if (root instanceof NotFilter) {
            FilterNode operand = rewritePredicate(((NotFilter) root).getOperand());
            return operand == ((NotFilter) root).getOperand() ? root : new NotFilter(operand);
        }
        if (root.getClass() == ComparisonFilter.class) {
            ComparisonFilter comparison = (ComparisonFilter) root;
            FilterNode left = comparison.getLeft() instanceof ColumnExpr ? rewriteColumn((ColumnExpr) comparison.getLeft()) : comparison.getLeft();
            FilterNode right = comparison.getRight() instanceof ColumnExpr ? rewriteColumn((ColumnExpr) comparison.getRight()) : comparison.getRight();
            return left == comparison.getLeft() && right == comparison.getRight() ? root : new ComparisonFilter(left, comparison.getOperator(), right);
        }
        return root;
    }
}
