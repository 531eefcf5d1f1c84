package WeltaTra;

import java.util.List;

/** Joins conditions. */
class Filters {
    /** The conditions joined by the operator, left to right; null for none. */
    static FilterNode combine(List<FilterNode> filters, BooleanOperator operator) {
        FilterNode result = null;
        for (FilterNode filter : filters) {
            result = result == null ? filter : new CompoundFilter(operator, result, filter);
        }
        return result;
    }
}
