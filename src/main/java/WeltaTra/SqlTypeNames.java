package WeltaTra;

import java.sql.JDBCType;

/** The names of SQL types. */
class SqlTypeNames {
    public static String getTypeName(int sqlType) throws Exception {
        return JDBCType.valueOf(sqlType).getName();
    }
}
