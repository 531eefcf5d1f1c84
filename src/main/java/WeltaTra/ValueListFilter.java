/*
 * Holds the nodes of an IN list. evaluate returns their values in order as a List, which
 * ValueComparator walks for IN and NOT_IN; there a null element makes the result unknown unless
 * some element matches.
 */
package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** The value list of IN (v1, v2, ...): evaluates to the list of its values. */
class ValueListFilter extends FilterNode {
    private final FilterNode[] values;

    ValueListFilter(FilterNode[] values) {
        this.values = values;
    }

    public FilterNode[] getValues() {
        return values;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        List<Object> list = new ArrayList<>();
        for (FilterNode value : values) {
            list.add(value.evaluate(context, rows));
        }
        return list;
    }

    @Override
    public ResultValue resolveType(EvalContext context) throws Exception {
        // Needs at least one value; the list takes the type of its first value only.
        return values[0].resolveType(context);
    }

    @Override
    public boolean isConstant() throws Exception {
        for (FilterNode value : values) {
            if (!value.isConstant()) {
                return false;
            }
        }
        return true;
    }
}
