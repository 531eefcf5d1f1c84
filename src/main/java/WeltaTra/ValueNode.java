/*
 * A leaf of a condition tree holding a Literal. evaluate ignores the row and returns the stored
 * value, which is why isConstant is true.
 */
package WeltaTra;

import java.math.BigDecimal;

/** A literal value. */
class ValueNode extends FilterNode {
    private final Literal value;

    ValueNode(Literal value) {
        this.value = value;
    }

    ValueNode(int type, Object value) {
        this(new Literal(type, value));
    }

    /** The value as text; null for NULL. */
    public String getText() {
        return ValueConverter.asString(value.getValue(), null);
    }

    public int getType() {
        return value.getType();
    }

    public Object getValue() {
        return value.getValue();
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) {
        return value.getValue();
    }

    @Override
    public ResultValue resolveType(EvalContext context) {
        // The size comes from the value itself: a string's length, or a decimal's precision and
        // scale (12.50 gives 4 and 2). Other values carry no size.
        Object v = value.getValue();
        if (v instanceof String) {
            return ResultValue.of(context, value.getType(), ((String) v).length(), null);
        }
        if (v instanceof BigDecimal) {
            return ResultValue.of(context, value.getType(), ((BigDecimal) v).precision(), ((BigDecimal) v).scale());
        }
        return ResultValue.of(context, value.getType(), null, null);
    }

    @Override
    public boolean isConstant() {
        return true;
    }
}
