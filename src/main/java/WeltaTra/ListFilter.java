/*
 * Each evaluate checks whether its context is the one the list was read for; if not, it runs the
 * subquery in a nested context and fills a hash set of typed keys, noting any NULL. It then looks
 * up the left value and applies SQL three-valued logic.
 */
package WeltaTra;

import java.util.HashSet;
import java.util.Set;

/**
 * left [NOT] IN (SELECT ...): the subquery runs once per run of the statement; its first column's values are kept as
 * keys of the column's type, which CachedColumnResolver resolves once and reuses.
 */
class ListFilter extends ComparisonFilter implements ResolverOwner, PlanHolder {
    private final SelectQuery query;
    private final CachedColumnResolver resolver = new CachedColumnResolver(this);
    private EvalContext readFor;
    private ResultValue type;
    private Set<KeyValue> values;
    private boolean hasNull;

    ListFilter(FilterNode left, FilterOperator operator, SelectQuery query) {
        super(left, operator, null);
        this.query = query;
    }

    @Override
    public PlanHolder getHolder() {
        return this;
    }

    @Override
    public SelectQuery getPlan() {
        return query;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        // The check is by identity, so a new context object always reruns the subquery, even one
        // with the same settings.
        if (readFor != context) {
            values = new HashSet<>();
            hasNull = false;
            EvalContext nested = context.nested();
            Rows result = query.execute(nested);
            type = resolver.evaluate(nested);
            // When the resolver gives no type, the subquery's first column type is used.
            type = type == null ? result.getColumns()[0] : type;
            while (result.next()) {
                Object value = result.getValue(0);
                hasNull |= value == null;
                values.add(new KeyValue(value, type.dataType, context.getFormatOptions()));
            }
            readFor = context;
        }
        Object left = getLeft().evaluate(context, rows);
        // A NULL left value makes the result NULL for both IN and NOT IN.
        if (left == null) {
            return null;
        }
        // Three-valued: left 5 in {5} is TRUE, so IN gives true and NOT IN false; in {1, NULL} it
        // is unknown, so both give NULL; in {1} it is FALSE.
        Boolean found = values.contains(new KeyValue(left, type.dataType, context.getFormatOptions())) ? Boolean.TRUE : hasNull ? null : Boolean.FALSE;
        return found == null ? null : found.equals(getOperator() == FilterOperator.IN);
    }

    @Override
    public boolean isConstant() {
        return false;
    }
}
