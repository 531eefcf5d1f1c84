/*
 * Parses SQL text into an executable node and runs it against the driver's engine, using an
 * evaluation context built fresh for each call from the connection's settings, cache and logger.
 * The outcome of the last run is kept in shared fields. A query's rows become the result set,
 * while a command's rows become the generated keys and its count becomes the update count.
 * executeQuery, executeUpdate and execute all go through run, and the getters only report what the
 * most recent run left behind. Batches collect SQL strings and replay each one through
 * executeUpdate, collecting a count per entry.
 */
package WeltaTra;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;

/** A statement: parses SQL into the query model and runs it on the driver's engine. */
class MondayStatement implements Statement, JdbcWrapper {
    protected final MondayConnection connection;
    private ResultSet resultSet;
    private ResultSet generatedKeys;
    /**
     * -1 means the last run produced rows or nothing has run yet; run resets it to -1 after every
     * query.
     */
    private int updateCount = -1;
    /**
     * Holds raw SQL strings in the order they were added; executeBatch reads them by index, then
     * empties the list.
     */
    private final ArrayList<String> batch = new ArrayList<>();
    private boolean closed;

    MondayStatement(MondayConnection connection) {
        this.connection = connection;
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // The check comes after the statement has run, so a command passed here has already
        // changed data before the exception is thrown.
        if (!run(sql, null)) {
            throw ConnectionUtils.createSQLException("The statement returned no rows: run it with executeUpdate.");
        }
        return resultSet;
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        return run(sql, null);
    }

    /**
     * Runs sql, or its already parsed statement: a query's rows become the result set (true); an INSERT, UPDATE or
     * DELETE gives the update count, and its rows the generated keys (false).
     */
    protected boolean run(String sql, SqlNode statement) throws SQLException {
        connection.log(1, "EXEC", "Executing: " + sql);
        try {
            // A caller that has already parsed the SQL passes the node, and parsing is skipped;
            // the sql text is then used only for logging.
            SqlNode node = statement != null ? statement : SqlParser.parse(sql);
            for (BoundParameter parameter : node.getContext().getParameters()) {
                connection.log(2, "EXEC", "Parameter " + parameter.getName() + " = " + parameter.getValue());
            }
            // Each run gets its own context, so values of the bound parameters never carry over
            // between runs, while the connection's cache is shared across them.
            EvalContext context = new EvalContext(connection.getSettings(), node.getContext().getParameters(), new MondayTableReader());
            context.cache = connection.getCache();
            context.logger = connection.getLogger();
            Rows rows = node.execute(context);
            // A procedure call counts as a command but is treated like a query, so its rows land
            // in the result set and the update count stays -1.
            if (node instanceof CommandQuery && !(node instanceof ProcedureCall)) {
                resultSet = null;
                generatedKeys = new MondayResultSet(this, rows);
                updateCount = ((CommandQuery) node).getUpdateCount();
                return false;
            }
            resultSet = new MondayResultSet(this, rows);
            updateCount = -1;
            return true;
        } catch (Exception e) {
            connection.log(0, "EXEC", e.getMessage());
            throw ConnectionUtils.toSQLException(e);
        }
    }

    @Override
    public ResultSet getResultSet() {
        return resultSet;
    }

    /** The rows the last INSERT, UPDATE or DELETE changed; -1 after a query. */
    @Override
    public int getUpdateCount() {
        return updateCount;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        // As in executeQuery, the statement has already run when this check fails, so its rows
        // remain available from getResultSet.
        if (run(sql, null)) {
            throw ConnectionUtils.createSQLException("The statement returned rows: run it with executeQuery.");
        }
        return updateCount;
    }

    /** The rows of the last INSERT, UPDATE or DELETE: the ids it created or changed, each with its result. */
    @Override
    public ResultSet getGeneratedKeys() {
        return generatedKeys;
    }

    @Override
    public void addBatch(String sql) {
        batch.add(sql);
    }

    @Override
    public void clearBatch() {
        batch.clear();
    }

    /**
     * These two methods are protected and are the only way executeBatch reaches the entries, so a
     * subclass can change what a batch holds and how each entry runs.
     */
    protected int batchSize() {
        return batch.size();
    }

    /** Runs the i-th statement of the batch. */
    protected int executeBatchEntry(int i) throws SQLException {
        return executeUpdate(batch.get(i));
    }

    /** Runs the statements added; one that fails counts EXECUTE_FAILED and, after the others ran, fails the batch. */
    @Override
    public int[] executeBatch() throws SQLException {
        // The array is sized before the loop, so every entry gets a slot. For example, with three
        // entries where the second fails, the result is [n, EXECUTE_FAILED, m].
        int[] counts = new int[batchSize()];
        SQLException failure = null;
        for (int i = 0; i < counts.length; i++) {
            try {
                counts[i] = executeBatchEntry(i);
            } catch (SQLException e) {
                counts[i] = EXECUTE_FAILED;
                // Only the first failure is kept; its message and SQL state become those of the
                // BatchUpdateException, and later failures show up only as EXECUTE_FAILED in
                // counts.
                failure = failure == null ? e : failure;
            }
        }
        // The batch is emptied whether or not an entry failed, so retrying means adding the
        // statements again.
        clearBatch();
        if (failure != null) {
            throw new BatchUpdateException(failure.getMessage(), failure.getSQLState(), counts, failure);
        }
        return counts;
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void close() throws SQLException {
        // Closes the rows of the last query, if any, then sets the flag that isClosed reports; the
        // other methods do not check this flag.
        if (resultSet != null) {
            resultSet.close();
        }
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    // Not supported yet:
    @Override public int getMaxFieldSize() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setMaxFieldSize(int max) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getMaxRows() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setMaxRows(int max) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setEscapeProcessing(boolean enable) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getQueryTimeout() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setQueryTimeout(int seconds) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void cancel() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public SQLWarning getWarnings() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void clearWarnings() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setCursorName(String name) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean getMoreResults() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setFetchDirection(int direction) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getFetchDirection() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setFetchSize(int rows) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getFetchSize() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getResultSetConcurrency() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getResultSetType() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean getMoreResults(int current) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * The overloads that ask for keys or columns throw; generated keys come only from
     * getGeneratedKeys after a plain executeUpdate or execute.
     */
    @Override public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int executeUpdate(String sql, int columnIndexes[]) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int executeUpdate(String sql, String columnNames[]) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean execute(String sql, int columnIndexes[]) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean execute(String sql, String columnNames[]) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getResultSetHoldability() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setPoolable(boolean poolable) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isPoolable() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void closeOnCompletion() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isCloseOnCompletion() throws SQLException { throw ConnectionUtils.notSupported(); }
}
