package WeltaTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** The columns of a result set: names and types. */
class MondayResultSetMetaData implements ResultSetMetaData, JdbcWrapper {
    private final Column[] columns;

    MondayResultSetMetaData(Column[] columns) {
        this.columns = columns;
    }

    private Column column(int index) throws SQLException {
        if (index < 1 || index > columns.length) {
            throw ConnectionUtils.createSQLException(Messages.format("Column index {0} is out of range.", index));
        }
        return columns[index - 1];
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnLabel(int index) throws SQLException {
        return column(index).getName();
    }

    @Override
    public String getColumnName(int index) throws SQLException {
        return column(index).getName();
    }

    @Override
    public int getColumnType(int index) throws SQLException {
        return column(index).dataType;
    }

    @Override
    public String getColumnTypeName(int index) throws SQLException {
        try {
            return SqlTypeNames.getTypeName(column(index).dataType);
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    @Override
    public String getColumnClassName(int index) throws SQLException {
        return NumericUtil.getClassName(column(index).dataType);
    }

    @Override
    public int getPrecision(int index) throws SQLException {
        return column(index).columnSize;
    }

    @Override
    public int getScale(int index) throws SQLException {
        return column(index).scale;
    }

    @Override
    public int getColumnDisplaySize(int index) throws SQLException {
        return column(index).format;
    }

    @Override
    public int isNullable(int index) throws SQLException {
        column(index);
        return columnNullableUnknown;
    }

    // Not supported yet:
    @Override public boolean isAutoIncrement(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isCaseSensitive(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isSearchable(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isCurrency(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isSigned(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getSchemaName(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getTableName(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getCatalogName(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isReadOnly(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isWritable(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isDefinitelyWritable(int column) throws SQLException { throw ConnectionUtils.notSupported(); }
}
