package WeltaTra;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;

/** Converts values between the Java classes of SQL types. */
class ValueConverter {
    /** The value as a number, or null when it is not one. */
    public static BigDecimal toNumber(Object value) {
        try {
            if (value instanceof BigDecimal) {
                return (BigDecimal) value;
            }
            // BigDecimal.valueOf goes through Double.toString of the widened value, so a Float
            // 0.1f becomes 0.10000000149011612.
            if (value instanceof Double || value instanceof Float) {
                return BigDecimal.valueOf(((Number) value).doubleValue());
            }
            if (value instanceof Number) {
                // Any other Number is read through longValue, so a fraction it holds is dropped.
                return BigDecimal.valueOf(((Number) value).longValue());
            }
            if (value instanceof Boolean) {
                return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
            }
            // Text is trimmed and parsed with BigDecimal's grammar, so " 1e3 " gives 1E+3, while
            // "1,000" throws NumberFormatException and yields null. Any other class also yields
            // null.
            return value instanceof String ? new BigDecimal(((String) value).trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * intValue truncates toward zero, so "7.9" gives 7.
     */
    public static int toInt(Object value, int defaultValue) {
        BigDecimal n = toNumber(value);
        return n == null ? defaultValue : n.intValue();
    }

    public static double toDouble(Object value, double defaultValue) {
        // Doubles and floats skip toNumber, so NaN and the infinities come back as they are;
        // BigDecimal.valueOf would throw on them and the default would be returned.
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        BigDecimal n = toNumber(value);
        return n == null ? defaultValue : n.doubleValue();
    }

    public static String asString(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // toPlainString keeps the exponent out: 1E+3 is written as 1000.
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    /** The value in the Java class of the SQL type; decimals are rounded to size digits when size > 0. */
    public static Object convert(Object value, int sqlType, int size, Object format) throws ServiceException {
        // NULL passes through for every type and never reaches a conversion error.
        if (value == null) {
            return null;
        }
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                return asString(value, null);
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                // intValue drops the fraction, so 12.7 becomes 12.
                return number(value, sqlType).intValue();
            case Types.BIGINT:
                return number(value, sqlType).longValue();
            case Types.DECIMAL:
            case Types.NUMERIC:
                // MathContext(size) rounds to size significant digits, half up: with size 3,
                // 123.456 becomes 123 and 0.012345 becomes 0.0123.
                return size > 0 ? number(value, sqlType).round(new MathContext(size)) : number(value, sqlType);
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return value instanceof Double ? value : number(value, sqlType).doubleValue();
            case Types.BIT:
            case Types.BOOLEAN:
                if (value instanceof Boolean) {
                    return value;
                }
                // Any text equal to true, ignoring case, gives true. Otherwise the value must read
                // as a number and is true when non-zero; "false" reaches number as zero, and "yes"
                // fails to convert.
                return value instanceof String && ((String) value).trim().equalsIgnoreCase("true")
                    || number(value, sqlType).signum() != 0;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return toDateTime(value, sqlType);
            default:
                return value;
        }
    }

    private static BigDecimal number(Object value, int sqlType) throws ServiceException {
        // The word false is read as zero, so for the numeric types "false" converts to 0 as well.
        BigDecimal n = value instanceof String && ((String) value).trim().equalsIgnoreCase("false") ? BigDecimal.ZERO : toNumber(value);
        if (n == null) {
            throw cannotConvert(value, sqlType);
        }
        return n;
    }

    private static Object toDateTime(Object value, int sqlType) throws ServiceException {
        // Text is not parsed here: a String fails for DATE, TIME and TIMESTAMP, and a TimeOfDay is
        // only accepted for TIME.
        if (value instanceof TimeOfDay && sqlType == Types.TIME) {
            return value;
        }
        if (!(value instanceof DateTime)) {
            throw cannotConvert(value, sqlType);
        }
        DateTime t = (DateTime) value;
        if (sqlType == Types.DATE) {
            // A DATE is rebuilt from year, month and day alone.
            return new DateTime(t.getYear(), t.getMonth(), t.getDay());
        }
        DateTime result = new DateTime(t.getYear(), t.getMonth(), t.getDay(), t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond());
        // Mode 2 marks TIME and mode 0 marks TIMESTAMP, the indexes that ValueFactory's
        // DATE_TIME_TYPES maps back to those types.
        result.setMode(sqlType == Types.TIME ? 2 : 0);
        return result;
    }

    private static ServiceException cannotConvert(Object value, int sqlType) {
        return ErrorFactory.createFormatted(DialectType.SQL, "Cannot convert the value '{0}' to the {1} type.",
            new Object[] { value, java.sql.JDBCType.valueOf(sqlType).getName() });
    }
}
