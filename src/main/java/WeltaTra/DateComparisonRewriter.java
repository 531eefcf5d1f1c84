/*
 * Rewrites query predicates so that a DATE column compared with a literal day uses the start of
 * the next day as its bound: col <= D becomes col < D+1, and col > D becomes col >= D+1. Table
 * metadata is fetched from the execution context on the first comparison and reused after that.
 * Bound columns on tables that isTarget accepts are rebuilt over a new TableSource. All other
 * nodes go to the base rewriter.
 */
package WeltaTra;

import java.sql.Types;
import java.util.Hashtable;

public final class DateComparisonRewriter extends QueryRewriter {
    private ExecutionContext executionContext;
    /**
     * Table metadata keyed by lower-cased table name; null until the first comparison needs it.
     */
    private Hashtable<String, Hook> tables;
    
    public DateComparisonRewriter(ExecutionContext executionContext) {
        this.executionContext = executionContext;
        tables = null;
    }
    
    @Override
    protected ColumnExpr rewriteColumn(ColumnExpr node) throws Exception {
        if (node instanceof BoundColumn) {
            TableRef table = node.getSource().getTable();
            if (isTarget(table)) {
                return new BoundColumn(node.getKey(), node.getContext(), new TableSource(table));
            }
            return node;
        }
        
        return super.rewriteColumn(node);
    }
    
    @Override
    protected FilterNode rewritePredicate(FilterNode root) throws Exception {
        if (root instanceof ComparisonFilter) {
            ComparisonFilter filter = (ComparisonFilter)root;
            FilterNode left = filter.getLeft();
            FilterNode right = filter.getRight();
            if ((left instanceof ColumnRef) && (right instanceof ValueNode)) {
                ColumnExpr colexp = (ColumnExpr)left;
                if (tables == null) {
                    tables = executionContext.getTables(schema);
                }
                TableRef tableKey = schema.resolveTable(colexp.getTableRef() == null ? null: colexp.getTableRef().getIdentifier());
                // The lookup key is lower-cased to match how the map is keyed.
                Hook table = tables.get(tableKey.getName().toLowerCase());
                // Applies only when the table is known, has the column, and the column's SQL type
                // is DATE.
                if (table != null && table.findColumn(colexp.getName(), colexp.getKey()) != -1 && table.getColumn(colexp.getName()).getSqlType() == Types.DATE) {
                    ValueNode value = (ValueNode)right;
                    // <= becomes < and > becomes >= against the incremented date
                    FilterOperator oper = filter.getOperator();
                    if (oper == FilterOperator.SMALLER_EQUAL || oper == FilterOperator.BIGGER) {
                        ValueNode newRight = null;
                        if (value.getType() == Types.VARCHAR) {
                            // the date is given as a string literal
                            DateTime ds = DateTime.parse((String)value.getValue(), false);
                            // The parsed day moves one day ahead and is rebuilt from year, month
                            // and day alone, so any time part is dropped. The new literal stays a
                            // string.
                            ds.increment(1);
                            ds = new DateTime(ds.getYear(), ds.getMonth(), ds.getDay());
                            newRight = new ValueNode(new Literal(LiteralType.STRING, ds.toString()));
                        }
                        else if (value.getType() == Types.DATE || value.getType() == Types.TIMESTAMP) {
                            DateTime ds = (DateTime)value.getValue();
                            ds.increment(1);
                            ds = new DateTime(ds.getYear(), ds.getMonth(), ds.getDay());
                            // DATE and TIMESTAMP values keep their own literal type. Any other
                            // value type gives no newRight, and the predicate is left as it was.
                            newRight = new ValueNode(new Literal(value.getType(), ds));
                        }
                        
                        if (newRight != null) {
                            if (oper == FilterOperator.BIGGER) {
                                root = new ComparisonFilter(left, FilterOperator.BIGGER_EQUAL, newRight);
                            }
                            else if (oper == FilterOperator.SMALLER_EQUAL) {
                                root = new ComparisonFilter(left, FilterOperator.SMALLER, newRight);
                            }
                        }
                    }
                }
            }
        }
        
        // Every node still passes through the base rewriter, whether it was rewritten or not.
        return super.rewritePredicate(root);
    }
}
