package WeltaTra;

import java.sql.Types;

/** Which SQL type a mix of values is carried in. */
class TypeRules {
    /** Wider types rank higher: null, boolean, integer, bigint, decimal, floating point, date/time, text. */
    public static int rank(int sqlType) {
        switch (sqlType) {
            case Types.NULL:
                return 0;
            case Types.BIT:
            case Types.BOOLEAN:
                return 1;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return 2;
            case Types.BIGINT:
                return 3;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return 4;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return 5;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return 6;
            default:
                return 7;
        }
    }

    /** True when a value of the candidate type does not fit in the current type. */
    public static boolean shouldPromote(int current, int candidate) {
        return rank(candidate) > rank(current);
    }
}
