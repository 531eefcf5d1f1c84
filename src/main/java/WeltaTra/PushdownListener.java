package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions and sort a board's items read pushes to Monday, as its query_params argument:
 * {ids:[...], rules:[{column_id, compare_value, operator}], operator:and|or, order_by:[{column_id, direction}]}.
 */
class PushdownListener {
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> rules = new ArrayList<>();
    private final ArrayList<String> orders = new ArrayList<>();
    private BooleanOperator groupOperator = BooleanOperator.Unknown;

    public void setGroupOperator(BooleanOperator op) {
        groupOperator = op;
    }

    public void addIds(List<String> values) {
        ids.addAll(values);
    }

    /** A rule comparing the left column with the right values by the operator. */
    public void addCondition(FilterValue left, FilterValue right, FilterOperator op) {
        rules.add(new ColumnFilter(left, right, op, null, false, true).toString());
    }

    /** A rule on the attribute compareAttribute of the column (null: its value); negated flips the operator. */
    public void addMappedCondition(FilterValue left, FilterValue right, FilterOperator op, String compareAttribute, boolean negated, boolean allowContains) {
        FilterOperator operator = op == FilterOperator.CONTAINS && !allowContains ? FilterOperator.EQUAL : op;
        rules.add(new ColumnFilter(left, right, operator, compareAttribute, negated, true).toString());
    }

    /** A rule whose operator is negated when negated and allowNot. */
    public void addFlaggedCondition(FilterValue left, FilterValue right, FilterOperator op, boolean negated, boolean allowNot) {
        rules.add(new ColumnFilter(left, right, op, null, negated && allowNot, true).toString());
    }

    public void addOrder(String columnId, String direction) {
        orders.add("{column_id:" + quote(columnId) + ",direction:" + direction + "}");
    }

    public int getOrderCount() {
        return orders.size();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder();
        QueryBuilder.quote(s, sb);
        return sb.toString();
    }

    /** The query_params value; "" when nothing is pushed. */
    @Override
    public String toString() {
        ArrayList<String> parts = new ArrayList<>();
        if (!ids.isEmpty())
            parts.add("ids:" + JsonBody.toArray(ids));
        if (!rules.isEmpty()) {
            parts.add("rules:[" + String.join(",", rules) + "]");
            parts.add("operator:" + (groupOperator == BooleanOperator.Or ? "or" : "and"));
        }
        if (!orders.isEmpty())
            parts.add("order_by:[" + String.join(",", orders) + "]");
        return parts.isEmpty() ? "" : "{" + String.join(",", parts) + "}";
    }
}
