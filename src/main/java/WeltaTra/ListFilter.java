package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** left [NOT] IN (SELECT ...): the subquery's first column is read once per run of the statement. */
class ListFilter extends ComparisonFilter {
    private final SelectQuery query;
    private EvalContext readFor;
    private List<Object> values;

    ListFilter(FilterNode left, FilterOperator operator, SelectQuery query) {
        super(left, operator, null);
        this.query = query;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        if (readFor != context) {
            values = new ArrayList<>();
            Rows result = query.execute(context.nested());
            while (result.next()) {
                values.add(result.getValue(0));
            }
            readFor = context;
        }
        return context.getComparator().compare(getLeft().evaluate(context, rows), values, getOperator());
    }

    @Override
    public boolean isConstant() {
        return false;
    }
}
