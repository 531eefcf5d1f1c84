/*
 * Parses its SQL once, at construction, into a SqlNode whose context holds the ? parameters; the
 * set methods write values straight into those parameters through bind, using 1-based indexes.
 * executeQuery, execute and executeUpdate all call the inherited run with the same parsed
 * statement and differ only in whether rows are required, forbidden or either. addBatch copies the
 * bound values into parameterSets; the inherited batch loop then uses batchSize and
 * executeBatchEntry to rebind each copy in turn and run it as an update. A parameter that is not
 * bound again keeps the value it last held, including one left by an earlier run or batch row.
 */
package WeltaTra;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A statement parsed once, run with the values bound to its ? parameters. */
class MondayPreparedStatement extends MondayStatement implements PreparedStatement {
    private final String sql;
    /**
     * One parse serves every run, so the bound values live in this tree and persist between runs
     * until they are changed or cleared.
     */
    private final SqlNode statement;
    /**
     * Each element is one batch row of values in parameter order, copied when addBatch is called.
     */
    private final ArrayList<Object[]> parameterSets = new ArrayList<>();

    MondayPreparedStatement(MondayConnection connection, String sql) throws SQLException {
        super(connection);
        this.sql = sql;
        try {
            // A parse failure leaves the constructor, and so prepareStatement, as an SQLException.
            this.statement = SqlParser.parse(sql);
        } catch (ServiceException e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // run returns true when the statement produced a result set; when it produced none, the
        // caller is pointed to executeUpdate.
        if (!run(sql, statement)) {
            throw ConnectionUtils.createSQLException("The statement returned no rows: run it with executeUpdate.");
        }
        return getResultSet();
    }

    @Override
    public boolean execute() throws SQLException {
        return run(sql, statement);
    }

    @Override
    public int executeUpdate() throws SQLException {
        // The reverse check rejects a statement that produced rows; executeBatchEntry calls this
        // method, so a batch fails on such a statement too.
        if (run(sql, statement)) {
            throw ConnectionUtils.createSQLException("The statement returned rows: run it with executeQuery.");
        }
        return getUpdateCount();
    }

    /** The values bound now become a row of the batch. */
    @Override
    public void addBatch() {
        List<BoundParameter> parameters = statement.getContext().getParameters();
        // Copies the values rather than the parameter objects, so binding new values after
        // addBatch leaves rows already added unchanged; the bound values stay in place.
        Object[] values = new Object[parameters.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = parameters.get(i).getValue();
        }
        parameterSets.add(values);
    }

    @Override
    public void clearBatch() {
        // Only the batch is emptied; the values currently bound stay.
        parameterSets.clear();
    }

    @Override
    protected int batchSize() {
        return parameterSets.size();
    }

    /** Runs the statement with the i-th row of values of the batch. */
    @Override
    protected int executeBatchEntry(int i) throws SQLException {
        // Binds a whole row by position, value n to parameter n + 1, before running, so each row
        // sets every parameter that existed when it was added.
        for (int n = 0; n < parameterSets.get(i).length; n++) {
            bind(n + 1, parameterSets.get(i)[n]);
        }
        return executeUpdate();
    }

    @Override
    public ParameterMetaData getParameterMetaData() {
        // Built from the live parameter list, with no resolver passed.
        return new MondayParameterMetaData(statement.getContext().getParameters(), null);
    }

    private void bind(int index, Object value) throws SQLException {
        List<BoundParameter> parameters = statement.getContext().getParameters();
        // Indexes are 1-based: with two parameters, 1 and 2 are accepted and setInt(3, 7) fails
        // with "Parameter index 3 is out of range.", since Messages.format writes the 3 with
        // String.valueOf.
        if (index < 1 || index > parameters.size()) {
            throw ConnectionUtils.createSQLException(Messages.format("Parameter index {0} is out of range.", index));
        }
        parameters.get(index - 1).setValue(value);
    }

    @Override
    public void clearParameters() {
        for (BoundParameter parameter : statement.getContext().getParameters()) {
            // Each parameter goes back to null; rows already added to the batch are not touched.
            parameter.setValue(null);
        }
    }

    @Override
    public void setNull(int index, int sqlType) throws SQLException {
        // The SQL type is ignored; the parameter simply holds null.
        bind(index, null);
    }

    @Override
    public void setBoolean(int index, boolean value) throws SQLException {
        // Primitive values are boxed (Boolean, Integer, Long, Double) and stored as they are;
        // binding converts nothing to a column's type.
        bind(index, value);
    }

    @Override
    public void setInt(int index, int value) throws SQLException {
        bind(index, value);
    }

    @Override
    public void setLong(int index, long value) throws SQLException {
        bind(index, value);
    }

    @Override
    public void setDouble(int index, double value) throws SQLException {
        bind(index, value);
    }

    @Override
    public void setBigDecimal(int index, BigDecimal value) throws SQLException {
        bind(index, value);
    }

    @Override
    public void setString(int index, String value) throws SQLException {
        bind(index, value);
    }

    @Override
    public void setObject(int index, Object value) throws SQLException {
        // Any object is stored unchanged, so a value whose typed setter throws, such as a
        // java.sql.Date, can still be bound through this method.
        bind(index, value);
    }

    /** A stream's content (e.g. UploadFile's Content): the procedure reads it as it runs. */
    @Override
    public void setBinaryStream(int index, InputStream value) throws SQLException {
        // bind only stores the stream reference and reads nothing, so the stream has to stay open
        // until the statement runs.
        bind(index, value);
    }

    // Not supported yet:
    @Override public void setByte(int parameterIndex, byte x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setShort(int parameterIndex, short x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setFloat(int parameterIndex, float x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setBytes(int parameterIndex, byte x[]) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * The date, time and timestamp setters throw whether or not a Calendar is given.
     */
    @Override public void setDate(int parameterIndex, java.sql.Date x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setTime(int parameterIndex, java.sql.Time x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setRef(int parameterIndex, Ref x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setBlob(int parameterIndex, Blob x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setClob(int parameterIndex, Clob x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setArray(int parameterIndex, Array x) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Result-set metadata is not available here; getParameterMetaData is the supported way to
     * describe the statement's inputs.
     */
    @Override public ResultSetMetaData getMetaData() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setDate(int parameterIndex, java.sql.Date x, Calendar cal) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setTime(int parameterIndex, java.sql.Time x, Calendar cal) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setTimestamp(int parameterIndex, java.sql.Timestamp x, Calendar cal) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setURL(int parameterIndex, java.net.URL x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setRowId(int parameterIndex, RowId x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setNString(int parameterIndex, String value) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setNClob(int parameterIndex, NClob value) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setClob(int parameterIndex, Reader reader, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Only the binary-stream setter without a length binds a value; every stream variant that
     * takes a length throws.
     */
    @Override public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setClob(int parameterIndex, Reader reader) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setNClob(int parameterIndex, Reader reader) throws SQLException { throw ConnectionUtils.notSupported(); }
}
