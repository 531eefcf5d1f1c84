package WeltaTra;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.List;
import java.util.regex.Pattern;

/** Compares values for conditions: numbers by value, text under the connection's collation. */
class ValueComparator {
    private final Collator collation;

    ValueComparator(Collator collation) {
        this.collation = collation;
    }

    /**
     * TRUE or FALSE, or null (unknown) when a side is NULL; IS / IS_NOT test the left side for NULL;
     * IN / NOT_IN look for the left value in the right list; LIKE matches a pattern of % and _.
     */
    public Object compare(Object left, Object right, FilterOperator operator) {
        if (operator == FilterOperator.IS || operator == FilterOperator.IS_NOT) {
            return (left == null) == (operator == FilterOperator.IS);
        }
        if (left == null || right == null) {
            return null;
        }
        if (operator == FilterOperator.IN || operator == FilterOperator.NOT_IN) {
            Object found = Boolean.FALSE;
            for (Object value : (List<?>) right) {
                found = value == null ? null : compareValues(left, value) == 0 ? Boolean.TRUE : found;
                if (Boolean.TRUE.equals(found)) {
                    break;
                }
            }
            return found == null ? null : found.equals(operator == FilterOperator.IN);
        }
        if (operator == FilterOperator.LIKE) {
            return like(ValueConverter.asString(left, ""), ValueConverter.asString(right, ""));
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

    /** % any characters, _ one character; case-insensitive unless the collation tells case apart. */
    private boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("(?=[%_])|(?<=[%_])")) {
            regex.append(part.equals("%") ? ".*" : part.equals("_") ? "." : Pattern.quote(part));
        }
        int flags = Pattern.DOTALL | (collation.getStrength() == Collator.TERTIARY ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        return Pattern.compile(regex.toString(), flags).matcher(value).matches();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    int compareValues(Object left, Object right) {
        try {
            // a time against a text: the text is read as a time
            if (left instanceof DateTime && right instanceof String) {
                right = DateTime.parse((String) right, false);
            } else if (left instanceof String && right instanceof DateTime) {
                left = DateTime.parse((String) left, false);
            }
        } catch (ServiceException e) {
            // not a time: compared as text
        }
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
