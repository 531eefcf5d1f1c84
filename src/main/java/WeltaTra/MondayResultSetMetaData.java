/*
 * Answers JDBC metadata questions about a fixed array of Column objects, addressed by 1-based
 * index. Each method first goes through column(), which checks the range, and then reads the
 * column's fields (dataType, columnSize, scale, format) or its string attributes. Writability
 * comes from the insert and update path attributes, and case sensitivity from a flag fixed at
 * construction. Several answers are constants, but they still check the index.
 */
package WeltaTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/** The columns of a result set: names and types, and the table each was read from ("" for none) and whether it can write it. */
class MondayResultSetMetaData implements ResultSetMetaData, JdbcWrapper {
    /**
     * Holds the reference the constructor was given, so the caller's array is shared. JDBC index 1
     * maps to element 0.
     */
    private final Column[] columns;
    /**
     * Only affects VARCHAR columns, as isCaseSensitive shows.
     */
    private final boolean caseSensitive;

    MondayResultSetMetaData(Column[] columns, boolean caseSensitive) {
        this.columns = columns;
        this.caseSensitive = caseSensitive;
    }

    private Column column(int index) throws SQLException {
        // With three columns, index 3 returns columns[2], while 0 or 4 throws SQLException.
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
        // Label and name both come from getName, so they never differ.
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
            // Any exception from the index check or the type-name lookup is rethrown through
            // ConnectionUtils.toSQLException.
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
        // The display size is the column's format field.
        return column(index).format;
    }

    @Override
    public int isNullable(int index) throws SQLException {
        // Called only to validate the index, so an out-of-range index still throws even though the
        // answer is constant.
        column(index);
        return columnNullableUnknown;
    }

    @Override
    public String getTableName(int index) throws SQLException {
        // A missing or empty attribute yields "", which JDBC uses for an unknown name.
        return StringUtils.ifEmpty(column(index).getAttribute("TableName"), "");
    }

    @Override
    public String getSchemaName(int index) throws SQLException {
        return StringUtils.ifEmpty(column(index).getAttribute("BaseSchemaName"), "");
    }

    @Override
    public String getCatalogName(int index) throws SQLException {
        return StringUtils.ifEmpty(column(index).getAttribute("BaseCatalogName"), "");
    }

    /** Read-only unless the column's table writes it: its schema file gives it an insert or update argument. */
    @Override
    public boolean isReadOnly(int index) throws SQLException {
        Column column = column(index);
        // Read-only needs both the insert and the update path attributes to be absent; either one
        // alone makes the column writable.
        return column.getAttribute(MutationLabels.label(MutationKind.INSERT, MutationLabels.Part.PATH)) == null
                && column.getAttribute(MutationLabels.label(MutationKind.UPDATE, MutationLabels.Part.PATH)) == null;
    }

    @Override
    public boolean isWritable(int index) throws SQLException {
        return !isReadOnly(index);
    }

    // Monday may refuse any write
    @Override
    public boolean isDefinitelyWritable(int index) throws SQLException {
        // Index check only, as in isNullable.
        column(index);
        return false;
    }

    // Monday has no auto-increment or currency columns
    @Override
    public boolean isAutoIncrement(int index) throws SQLException {
        column(index);
        return false;
    }

    @Override
    public boolean isCurrency(int index) throws SQLException {
        column(index);
        return false;
    }

    /** Text, when the connection compares it with regard to case (QueryEngineMode=CaseSensitive). */
    @Override
    public boolean isCaseSensitive(int index) throws SQLException {
        // A CaseSensitive connection still answers false for an INTEGER column.
        return caseSensitive && column(index).dataType == Types.VARCHAR;
    }

    // WHERE compares any column
    @Override
    public boolean isSearchable(int index) throws SQLException {
        column(index);
        return true;
    }

    /** The numeric types. */
    @Override
    public boolean isSigned(int index) throws SQLException {
        // Signedness follows the Java class name, so a column mapped to java.lang.String gives
        // false.
        return List.of("java.lang.Integer", "java.lang.Long", "java.math.BigDecimal", "java.lang.Double").contains(NumericUtil.getClassName(column(index).dataType));
    }
}
