/*
 * Wraps a ResultSetMetaData and forwards each JDBC metadata call to it, running every forwarded
 * call inside a CancelScope that try-with-resources opens with CancelScope.enter() and closes when
 * the call returns or throws. The Unwrappable methods getImpl and isProxyFor work on the wrapped
 * object directly and open no scope. The java.sql.Wrapper methods unwrap and isWrapperFor also go
 * to the delegate, so they answer for the delegate's own wrapping chain; this proxy class itself
 * is never checked.
 */
package WeltaTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class MetaDataProxy implements Unwrappable, ResultSetMetaData {
    /**
     * The wrapped metadata object, stored as given by the constructor and read by every method; it
     * cannot be replaced afterwards.
     */
    private final ResultSetMetaData delegate;

    public MetaDataProxy(ResultSetMetaData delegate) {
        this.delegate = delegate;
    }

    /**
     * Unchecked cast: the caller's T is not checked here, so a wrong type only fails with
     * ClassCastException at the caller's assignment, because of generic erasure.
     */
    @Override
    public <T> T getImpl() {
        return (T) this.delegate;
    }

    /**
     * A plain instanceof test on the delegate; unlike isWrapperFor it opens no scope and cannot
     * throw SQLException.
     */
    @Override
    public boolean isProxyFor(Class<?> iface) {
        return iface.isInstance(this.delegate);
    }

    /**
     * Each forwarding method follows this pattern: the scope is closed on both normal return and
     * SQLException, and the exception reaches the caller unchanged. Column indexes in the methods
     * below are passed through as given, so they keep JDBC's 1-based numbering.
     */
    @Override // java.sql.ResultSetMetaData
    public int getColumnCount() throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getColumnCount();
        }
    }

    @Override // java.sql.ResultSetMetaData
    public boolean isAutoIncrement(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isAutoIncrement(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public boolean isCaseSensitive(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isCaseSensitive(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public boolean isSearchable(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isSearchable(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public boolean isCurrency(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isCurrency(column);
        }
    }

    /**
     * Returns the delegate's int nullability code unchanged, one of the ResultSetMetaData
     * columnNoNulls, columnNullable or columnNullableUnknown constants.
     */
    @Override // java.sql.ResultSetMetaData
    public int isNullable(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isNullable(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public boolean isSigned(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isSigned(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public int getColumnDisplaySize(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getColumnDisplaySize(column);
        }
    }

    /**
     * The label and the name come from separate delegate calls, so a column alias appears only
     * through getColumnLabel.
     */
    @Override // java.sql.ResultSetMetaData
    public String getColumnLabel(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getColumnLabel(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public String getColumnName(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getColumnName(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public String getSchemaName(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getSchemaName(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public int getPrecision(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getPrecision(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public int getScale(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getScale(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public String getTableName(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getTableName(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public String getCatalogName(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getCatalogName(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public int getColumnType(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getColumnType(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public String getColumnTypeName(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getColumnTypeName(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public boolean isReadOnly(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isReadOnly(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public boolean isWritable(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isWritable(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public boolean isDefinitelyWritable(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isDefinitelyWritable(column);
        }
    }

    @Override // java.sql.ResultSetMetaData
    public String getColumnClassName(int column) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.getColumnClassName(column);
        }
    }

    /**
     * Asks the delegate to unwrap, so a request for this proxy's own type is not answered by this
     * object.
     */
    @Override // java.sql.Wrapper
    public <T> T unwrap(Class<T> iface) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.unwrap(iface);
        }
    }

    /**
     * Reports only what the delegate wraps; use isProxyFor to test the delegate itself.
     */
    @Override // java.sql.Wrapper
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        try (CancelScope scope = CancelScope.enter()) {
            return this.delegate.isWrapperFor(iface);
        }
    }
}
