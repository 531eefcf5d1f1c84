/*
 * Turns any exception into a SQLException for JDBC callers: SQLExceptions pass through unchanged,
 * DbExceptions go through EXCEPTIONS, and others are wrapped with their message and cause.
 */
package WeltaTra;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/** How the driver's errors reach JDBC callers. */
class ConnectionUtils {
    /** Driver errors become SQLExceptions with the SQLState of their area. */
    static final SqlExceptionFactory EXCEPTIONS = ex -> new SQLException(ex.getMessage(), ex.getErrors().getType().getSqlState(), ex);

    public static SQLException toSQLException(Exception ex) {
        if (ex instanceof SQLException) {
            return (SQLException) ex;
        }
        if (ex instanceof DbException) {
            return EXCEPTIONS.createException((DbException) ex);
        }
        // The wrapped exception carries no SQLState.
        return new SQLException(ex.getMessage(), ex);
    }

    public static SQLException createSQLException(String message) {
        return new SQLException(message);
    }

    /**
     * Gives the same fixed message whatever the operation.
     */
    public static SQLFeatureNotSupportedException notSupported() {
        return new SQLFeatureNotSupportedException("This operation is not supported.");
    }
}
