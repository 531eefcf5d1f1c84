/*
 * Chooses the SQL type of a Java value, or of the text of a numeric literal, and wraps the value
 * with it in a Literal. typeOf tests classes in a fixed order. number sizes an integer by the bit
 * length of its value.
 */
package WeltaTra;

import java.math.BigDecimal;
import java.sql.Types;

/** Tags Java values with their SQL type. */
class ValueFactory {
    /**
     * Indexed by DateTime.getMode(): 0 is TIMESTAMP, 1 is DATE, 2 is TIME.
     */
    private static final int[] DATE_TIME_TYPES = { Types.TIMESTAMP, Types.DATE, Types.TIME };

    public static Literal create(Object value) {
        return new Literal(typeOf(value), value);
    }

    /** A number literal: INTEGER, BIGINT or DECIMAL as its value needs. */
    public static Literal number(String text) {
        BigDecimal n = new BigDecimal(text);
        // A positive scale forces DECIMAL. Otherwise bitLength, which excludes the sign, picks the
        // type: 2147483647 has 31 bits and is INTEGER, 2147483648 has 32 and is BIGINT, and 2^63
        // has 64 and is DECIMAL. "1E+3" has scale -3 and gives INTEGER 1000.
        int bits = n.scale() > 0 ? 64 : n.toBigInteger().bitLength();
        if (bits < 32) {
            return new Literal(Types.INTEGER, n.intValue());
        }
        return bits < 64 ? new Literal(Types.BIGINT, n.longValue()) : new Literal(Types.DECIMAL, n);
    }

    public static int typeOf(Object value) {
        if (value == null) {
            return LiteralType.NULL;
        }
        if (value instanceof String) {
            return Types.VARCHAR;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return Types.INTEGER;
        }
        if (value instanceof Long) {
            return Types.BIGINT;
        }
        if (value instanceof BigDecimal) {
            return Types.DECIMAL;
        }
        if (value instanceof Double || value instanceof Float) {
            return Types.DOUBLE;
        }
        if (value instanceof Boolean) {
            return Types.BOOLEAN;
        }
        if (value instanceof DateTime) {
            return DATE_TIME_TYPES[((DateTime) value).getMode()];
        }
        // Classes not listed above are typed JAVA_OBJECT.
        return value instanceof TimeOfDay ? Types.TIME : Types.JAVA_OBJECT;
    }
}
