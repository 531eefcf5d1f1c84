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
        addRule(left, right, operatorName(op, false), null);
    }

    /** A rule on the attribute compareAttribute of the column (null: its value); negated flips the operator. */
    public void addMappedCondition(FilterValue left, FilterValue right, FilterOperator op, String compareAttribute, boolean negated, boolean allowContains) {
        FilterOperator operator = op == FilterOperator.CONTAINS && !allowContains ? FilterOperator.EQUAL : op;
        addRule(left, right, operatorName(operator, negated), compareAttribute);
    }

    /** A rule whose operator is negated when negated and allowNot. */
    public void addFlaggedCondition(FilterValue left, FilterValue right, FilterOperator op, boolean negated, boolean allowNot) {
        addRule(left, right, operatorName(op, negated && allowNot), null);
    }

    public void addOrder(String columnId, String direction) {
        orders.add("{column_id:" + quote(columnId) + ",direction:" + direction + "}");
    }

    public int getOrderCount() {
        return orders.size();
    }

    private void addRule(FilterValue left, FilterValue right, String operator, String compareAttribute) {
        StringBuilder rule = new StringBuilder("{column_id:").append(quote(left.getColumn().getAttribute("other:MondayId")));
        if (right.getType() != FilterSupport.FilterValueType.NULL) {
            ArrayList<String> values = new ArrayList<>();
            for (String value : MondayFilterTranslator.toStringList(right))
                values.add(quote(value));
            rule.append(",compare_value:[").append(String.join(",", values)).append(']');
        }
        if (compareAttribute != null)
            rule.append(",compare_attribute:").append(quote(compareAttribute));
        rules.add(rule.append(",operator:").append(operator).append('}').toString());
    }

    // Monday's rule operator for a condition's operator
    private static String operatorName(FilterOperator op, boolean negated) {
        switch (op) {
            case NOT_EQUAL: case NOT_IN:
                return negated ? "any_of" : "not_any_of";
            case IS:
                return negated ? "is_not_empty" : "is_empty";
            case IS_NOT:
                return negated ? "is_empty" : "is_not_empty";
            case BIGGER:
                return "greater_than";
            case BIGGER_EQUAL:
                return "greater_than_or_equals";
            case SMALLER:
                return "lower_than";
            case SMALLER_EQUAL:
                return "lower_than_or_equal";
            case CONTAINS:
                return negated ? "not_contains_text" : "contains_text";
            default:
                return negated ? "not_any_of" : "any_of";
        }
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
