package WeltaTra;

import java.sql.SQLException;
import java.sql.Wrapper;

/** Wrapper for the driver's JDBC objects: each unwraps to the interfaces it implements. */
interface JdbcWrapper extends Wrapper {
    @Override
    default <T> T unwrap(Class<T> iface) throws SQLException {
        if (!iface.isInstance(this)) {
            throw ConnectionUtils.createSQLException("Cannot unwrap to " + iface.getName());
        }
        return iface.cast(this);
    }

    @Override
    default boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
