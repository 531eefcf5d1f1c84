package WeltaTra;

import java.math.BigDecimal;
import java.text.Collator;

/** Compares values for conditions: numbers by value, text under the connection's collation. */
class ValueComparator {
    private final Collator collation;

    ValueComparator(Collator collation) {
        this.collation = collation;
    }

    /** TRUE or FALSE, or null (unknown) when a side is NULL; IS / IS_NOT test the left side for NULL. */
    public Object compare(Object left, Object right, FilterOperator operator) {
        if (operator == FilterOperator.IS || operator == FilterOperator.IS_NOT) {
            return (left == null) == (operator == FilterOperator.IS);
        }
        if (left == null || right == null) {
            return null;
        }
        int c = compareValues(left, right);
        switch (operator) {
            case EQUAL:
                return c == 0;
            case NOT_EQUAL:
                return c != 0;
            case SMALLER:
                return c < 0;
            case SMALLER_EQUAL:
                return c <= 0;
            case BIGGER:
                return c > 0;
            default:
                return c >= 0;
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private int compareValues(Object left, Object right) {
        BigDecimal l = ValueConverter.toNumber(left);
        BigDecimal r = ValueConverter.toNumber(right);
        if (l != null && r != null && !(left instanceof String && right instanceof String)) {
            return l.compareTo(r);
        }
        if (left.getClass() == right.getClass() && left instanceof Comparable && !(left instanceof String)) {
            return ((Comparable) left).compareTo(right);
        }
        return collation.compare(ValueConverter.asString(left, ""), ValueConverter.asString(right, ""));
    }
}
