/*
 * Maps JDBC type codes to the Java class name that holds their values and to a default precision,
 * scale and display size, taking some of those defaults from a settings map. It also checks
 * integer ranges.
 */
package WeltaTra;

import java.sql.Types;
import java.util.Map;

/** Sizes and Java classes of SQL types. */
class NumericUtil {
    /**
     * Any code not listed, such as BLOB, maps to java.lang.Object.
     */
    public static String getClassName(int sqlType) {
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "java.lang.Boolean";
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return "java.lang.Integer";
            case Types.BIGINT:
                return "java.lang.Long";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "java.math.BigDecimal";
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return "java.lang.Double";
            case Types.DATE:
                return "java.sql.Date";
            case Types.TIME:
                return "java.sql.Time";
            case Types.TIMESTAMP:
                return "java.sql.Timestamp";
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                return "java.lang.String";
            default:
                return "java.lang.Object";
        }
    }

    /**
     * The {precision, scale, display size} of a type: the given values, else the type's defaults
     * (text and decimals take DefaultColumnSize, DefaultDecimalPrecision and DefaultDecimalScale from the settings).
     */
    public static int[] resolveType(Map<String, String> settings, int sqlType, Integer precision, Integer scale, Integer displaySize, boolean unsigned) {
        int p;
        int s = 0;
        // Only the integer, floating and decimal cases keep numeric set, and only they get room
        // for a sign and a decimal point in the display size.
        boolean numeric = true;
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                p = 1;
                numeric = false;
                break;
            case Types.TINYINT:
                p = 3;
                break;
            case Types.SMALLINT:
                p = 5;
                break;
            case Types.INTEGER:
                p = 10;
                break;
            case Types.BIGINT:
                p = 19;
                break;
            case Types.REAL:
                p = 7;
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                p = 15;
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                // Without settings these are 38 and 10; other decimal types use fixed defaults.
                p = setting(settings, "DefaultDecimalPrecision", 38);
                s = setting(settings, "DefaultDecimalScale", 10);
                break;
            case Types.DATE:
                p = 10;
                numeric = false;
                break;
            case Types.TIME:
                p = 8;
                numeric = false;
                break;
            case Types.TIMESTAMP:
                // 23 characters with scale 3 fit a timestamp text with milliseconds, as in
                // yyyy-MM-dd HH:mm:ss.SSS.
                p = 23;
                s = 3;
                numeric = false;
                break;
            default:
                // Text and every other unlisted code take DefaultColumnSize, which is 2000 when
                // settings is null.
                p = setting(settings, "DefaultColumnSize", 2000);
                numeric = false;
        }
        // Given precision and scale replace the defaults before the display size is derived, so
        // they feed into it.
        if (precision != null) {
            p = precision;
        }
        if (scale != null) {
            s = scale;
        }
        // Example: a signed DECIMAL with no settings gives p 38, s 10 and d 38 + 1 (sign) + 1
        // (point) = 40. An unsigned INTEGER gives d 10, and a VARCHAR with precision 50 gives d
        // 50.
        int d = displaySize != null ? displaySize : p + (numeric && !unsigned ? 1 : 0) + (numeric && s > 0 ? 1 : 0);
        return new int[] { p, s, d };
    }

    private static int setting(Map<String, String> settings, String name, int defaultValue) {
        // A null map means the default is used. Otherwise the stored text goes to
        // StringUtils.toInt with defaultValue passed along.
        return settings == null ? defaultValue : StringUtils.toInt(settings.get(name), defaultValue);
    }

    /** A range from lower to upper by step: lower not negative, not past upper, and a step forward. */
    public static boolean isValidRange(int lower, int upper, int step) {
        // Example: (0, 5, 1) and (2, 2, 1) pass, while (3, 2, 1), (-1, 5, 1) and (0, 5, 0) fail.
        return lower >= 0 && lower <= upper && step > 0;
    }
}
