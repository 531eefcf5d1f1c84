/*
 * Adapts a Rows cursor to the JDBC ResultSet interface, moving forward only through next. Each
 * supported getter goes through value(int), which checks the 1-based index against the column
 * array taken from rows at construction, reads the 0-based slot of the current row and records
 * wasNull. The typed getters then pass that raw value through ValueConverter for the requested SQL
 * type. Label lookups become an index through findColumn before any read, and metadata is built
 * from the same column array. Exceptions from the cursor reach the caller as SQLException through
 * ConnectionUtils, and every other ResultSet method throws notSupported.
 */
package WeltaTra;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;

/** The rows of a statement as a forward-only ResultSet. */
class MondayResultSet implements ResultSet, JdbcWrapper {
    /**
     * Source statement, handed back by getStatement and used by getMetaData to reach the
     * connection; it may be null, in which case getMetaData reports the columns as
     * case-insensitive.
     */
    private final Statement statement;
    /**
     * Cursor over the rows: next advances it, value(int) reads from its current row, and close
     * closes it.
     */
    private final Rows rows;
    /**
     * Taken once from rows in the constructor; the range check in value(int) and the scan in
     * findColumn both use this array, so the column set is treated as fixed for the life of the
     * result set.
     */
    private final Column[] columns;
    /**
     * Set only by value(int), from the most recent read; it starts false, and a read that fails
     * the index check leaves the previous value in place.
     */
    private boolean wasNull;
    /**
     * Becomes true only once rows.close() has returned without error, so after a failed close
     * isClosed still reports false.
     */
    private boolean closed;

    /**
     * Reads the columns right away; unlike the other members, any failure here escapes as the raw
     * Exception rather than being turned into an SQLException.
     */
    MondayResultSet(Statement statement, Rows rows) throws Exception {
        this.statement = statement;
        this.rows = rows;
        this.columns = rows.getColumns();
    }

    @Override
    public boolean next() throws SQLException {
        // The result of rows.next is passed straight through; any exception from the cursor is
        // rethrown as an SQLException.
        try {
            return rows.next();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /**
     * Shared read path for every getter. JDBC indexes are 1-based and the cursor is 0-based: with
     * three columns, index 1 reads rows.getValue(0) and index 3 reads getValue(2), while 0 or 4
     * fail the check and throw before the cursor is touched.
     */
    private Object value(int index) throws SQLException {
        if (index < 1 || index > columns.length) {
            throw ConnectionUtils.createSQLException(Messages.format("Column index {0} is out of range.", index));
        }
        try {
            Object value = rows.getValue(index - 1);
            // wasNull reflects the raw stored value, taken before any conversion done by the
            // two-argument overload.
            wasNull = value == null;
            return value;
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /**
     * Reads through value(int), so the index check and the wasNull update happen first, then
     * converts to sqlType with ValueConverter.convert, passing 0 and null for its remaining
     * arguments. Only ServiceException is translated here; an SQLException from the read passes
     * through unchanged.
     */
    private Object value(int index, int sqlType) throws SQLException {
        try {
            return ValueConverter.convert(value(index), sqlType, 0, null);
        } catch (ServiceException e) {
            // A value that cannot be converted to the requested type makes the getter throw
            // instead of returning a default.
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /**
     * Answers for the last column read by any getter on this result set, not per column, so it
     * must be called right after the getter it refers to.
     */
    @Override
    public boolean wasNull() {
        return wasNull;
    }

    /** The value; dates and times as java.sql.Date, Time and Timestamp. */
    @Override
    public Object getObject(int index) throws SQLException {
        Object value = value(index);
        // Only DateTime and TimeOfDay are mapped, through their toJdbc methods; every other value
        // comes back as stored, with no ValueConverter step, so a number read here keeps whatever
        // type the cursor holds.
        if (value instanceof DateTime) {
            return ((DateTime) value).toJdbc();
        }
        // TimeOfDay is tested after DateTime, so a value passing both tests would take the
        // DateTime mapping.
        return value instanceof TimeOfDay ? ((TimeOfDay) value).toJdbc() : value;
    }

    @Override
    public Object getObject(String label) throws SQLException {
        // Resolves the label with findColumn first, so an unknown label throws before anything is
        // read and wasNull is left unchanged.
        return getObject(findColumn(label));
    }

    @Override
    public String getString(int index) throws SQLException {
        // Converted to VARCHAR and cast; a null value stays null rather than becoming a default,
        // and wasNull reports it.
        return (String) value(index, Types.VARCHAR);
    }

    @Override
    public String getString(String label) throws SQLException {
        // Same delegation as getObject(String): the label is resolved first, then the index path
        // does the conversion.
        return getString(findColumn(label));
    }

    @Override
    public boolean getBoolean(int index) throws SQLException {
        // SQL NULL yields false, following the primitive-getter rule; callers tell it apart from a
        // stored false only through wasNull.
        Object value = value(index, Types.BOOLEAN);
        return value != null && (Boolean) value;
    }

    @Override
    public int getInt(int index) throws SQLException {
        // A null value gives 0; otherwise the converted value is unboxed, which relies on
        // ValueConverter returning an Integer for Types.INTEGER.
        Object value = value(index, Types.INTEGER);
        return value == null ? 0 : (Integer) value;
    }

    @Override
    public long getLong(int index) throws SQLException {
        // Same pattern with Types.BIGINT: null gives 0L, because the int literal in the
        // conditional is widened to long.
        Object value = value(index, Types.BIGINT);
        return value == null ? 0 : (Long) value;
    }

    @Override
    public double getDouble(int index) throws SQLException {
        // Types.DOUBLE conversion; null gives 0.0, and the unboxing relies on the converter
        // returning a Double.
        Object value = value(index, Types.DOUBLE);
        return value == null ? 0 : (Double) value;
    }

    @Override
    public BigDecimal getBigDecimal(int index) throws SQLException {
        // Unlike the primitive getters, SQL NULL comes back as null here.
        return (BigDecimal) value(index, Types.DECIMAL);
    }

    @Override
    public int findColumn(String label) throws SQLException {
        // Linear scan in column-array order with a case-insensitive match, so the first column
        // whose name matches wins: with columns ID and id, both "id" and "ID" resolve to the first
        // one. A null label matches nothing, since equalsIgnoreCase(null) is false, and ends in
        // the not-found exception.
        for (Column column : columns) {
            if (column.getName().equalsIgnoreCase(label)) {
                // Ordinals are 0-based and JDBC indexes 1-based: a column with ordinal 2 yields
                // index 3, which value(int) turns back into rows.getValue(2).
                return column.getOrdinal() + 1;
            }
        }
        throw ConnectionUtils.createSQLException(Messages.format("The column '{0}' is not in the result set.", label));
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Case sensitivity is true only when the owning connection's QueryEngineMode property
        // equals CaseSensitive, ignoring case; a null property value compares as false. The cast
        // requires the statement's connection to be a MondayConnection.
        boolean caseSensitive = statement != null && "CaseSensitive".equalsIgnoreCase(((MondayConnection) statement.getConnection()).getProperty("QueryEngineMode"));
        // A new metadata object, wrapped in MetaDataProxy, is built on every call from the same
        // column array used for reads.
        return new MetaDataProxy(new MondayResultSetMetaData(columns, caseSensitive));
    }

    @Override
    public Statement getStatement() {
        // Returns whatever was passed to the constructor, which may be null.
        return statement;
    }

    @Override
    public void close() throws SQLException {
        // There is no guard on closed, so a second call closes rows again; a failure is rethrown
        // as an SQLException and skips the flag update below.
        try {
            rows.close();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
        closed = true;
    }

    @Override
    public boolean isClosed() {
        // Reflects only a successful close; a cursor exhausted by next is not counted as closed.
        return closed;
    }

    // Not supported yet:
    @Override public byte getByte(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * getShort and getFloat have no conversion path like getInt and getDouble; each throws for any
     * index, including out-of-range ones, since no index check runs before the throw.
     */
    @Override public short getShort(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public float getFloat(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * The scale-taking BigDecimal getter throws; the one-argument getBigDecimal(int) above is the
     * supported form and returns the converter's own scale.
     */
    @Override public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public byte[] getBytes(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Date, time and timestamp getters throw; such values are reachable only through getObject,
     * which maps DateTime and TimeOfDay to their JDBC forms.
     */
    @Override public java.sql.Date getDate(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Time getTime(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Stream access throws for every column; text is reachable through getString and raw values
     * through getObject.
     */
    @Override public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Of the label-based getters, only getObject(String) and getString(String) delegate through
     * findColumn; this one and the typed label getters below throw, so callers can resolve the
     * index with findColumn and then use the index overload.
     */
    @Override public boolean getBoolean(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public byte getByte(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public short getShort(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getInt(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public long getLong(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public float getFloat(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public double getDouble(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public byte[] getBytes(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Date getDate(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Time getTime(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Timestamp getTimestamp(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Warnings throw rather than returning null, so generic tools that poll getWarnings after a
     * read receive an SQLException here.
     */
    @Override public SQLWarning getWarnings() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void clearWarnings() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getCursorName() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.io.Reader getCharacterStream(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.io.Reader getCharacterStream(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public BigDecimal getBigDecimal(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Position queries throw as well, so the only progress signal is the boolean returned by next.
     */
    @Override public boolean isBeforeFirst() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isAfterLast() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isFirst() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isLast() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Scrolling throws; rows can be walked only once, in order, through next.
     */
    @Override public void beforeFirst() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void afterLast() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean first() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean last() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getRow() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean absolute(int row) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean relative(int rows) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean previous() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Fetch direction and size throw instead of accepting or reporting a hint.
     */
    @Override public void setFetchDirection(int direction) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getFetchDirection() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setFetchSize(int rows) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getFetchSize() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Type and concurrency queries throw, so a caller cannot ask whether the result set is
     * forward-only or read-only and has to go by how the methods themselves behave.
     */
    @Override public int getType() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getConcurrency() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean rowUpdated() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean rowInserted() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean rowDeleted() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Every update method, by index here and by label from updateNull(String) onward, throws,
     * leaving the result set read-only.
     */
    @Override public void updateNull(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateByte(int columnIndex, byte x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateShort(int columnIndex, short x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateInt(int columnIndex, int x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateLong(int columnIndex, long x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateFloat(int columnIndex, float x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateDouble(int columnIndex, double x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateString(int columnIndex, String x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBytes(int columnIndex, byte x[]) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateDate(int columnIndex, java.sql.Date x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateTime(int columnIndex, java.sql.Time x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateObject(int columnIndex, Object x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNull(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateByte(String columnLabel, byte x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateShort(String columnLabel, short x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateInt(String columnLabel, int x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateLong(String columnLabel, long x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateFloat(String columnLabel, float x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateDouble(String columnLabel, double x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateString(String columnLabel, String x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBytes(String columnLabel, byte x[]) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateDate(String columnLabel, java.sql.Date x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateTime(String columnLabel, java.sql.Time x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateObject(String columnLabel, Object x) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Row-change and insert-row operations throw, matching the update methods above.
     */
    @Override public void insertRow() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateRow() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void deleteRow() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void refreshRow() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void cancelRowUpdates() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void moveToInsertRow() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void moveToCurrentRow() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Type-map variants of getObject throw; the plain getObject forms are the only object getters
     * that return values.
     */
    @Override public Object getObject(int columnIndex, java.util.Map<String,Class<?>> map) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Ref getRef(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Blob getBlob(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Clob getClob(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Array getArray(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Object getObject(String columnLabel, java.util.Map<String,Class<?>> map) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Ref getRef(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Blob getBlob(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Clob getClob(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Array getArray(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Calendar-taking date and time getters throw, like their plain forms.
     */
    @Override public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Date getDate(String columnLabel, Calendar cal) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Time getTime(int columnIndex, Calendar cal) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Time getTime(String columnLabel, Calendar cal) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.sql.Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Getters and updaters for URL, Ref, Blob, Clob and Array throw for index and label alike.
     */
    @Override public java.net.URL getURL(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.net.URL getURL(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateArray(int columnIndex, java.sql.Array x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateArray(String columnLabel, java.sql.Array x) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * RowId access throws both for reading and for updating.
     */
    @Override public RowId getRowId(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public RowId getRowId(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateRowId(int columnIndex, RowId x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateRowId(String columnLabel, RowId x) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Holdability cannot be queried.
     */
    @Override public int getHoldability() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNString(int columnIndex, String nString) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNString(String columnLabel, String nString) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * NClob, SQLXML and national-character getters throw; getString is the text getter to use
     * instead.
     */
    @Override public NClob getNClob(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public NClob getNClob(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public SQLXML getSQLXML(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public SQLXML getSQLXML(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getNString(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getNString(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Length-taking and length-free stream and LOB updaters throw like every other update method.
     */
    @Override public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateClob(int columnIndex, Reader reader) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateClob(String columnLabel, Reader reader) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Class-targeted getObject throws; typed values come from getString, getBoolean, getInt,
     * getLong, getDouble and getBigDecimal by index, or getString and getObject by label.
     */
    @Override public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw ConnectionUtils.notSupported(); }
}
