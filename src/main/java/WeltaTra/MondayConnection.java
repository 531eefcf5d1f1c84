/*
 * Opens a connection from a settings map: it reads Verbosity and LogModules, opens the log and,
 * with ConnectOnOpen, runs the AuditLogQueryHandler test, closing itself again if that fails.
 * Statements, metadata and callable statements are built around this object. It hands them its
 * settings, an in-memory cache that lives as long as it does, one shared last result and a logger
 * that writes through log. Lines reach the log only when their level is within Verbosity. close
 * writes a closing line, closes the log and marks the connection closed, after which isValid
 * answers false without running the test.
 */
package WeltaTra;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Executor;

/** A connection: the settings of its URL, its log, its cache and its statements. With ConnectOnOpen=true opening it runs the connection test. */
class MondayConnection extends ConnectionPropertyValidator implements Connection, DriverConnection, ConnectionSettings, JdbcWrapper {
    private final String url;
    /**
     * When MondayDriver.connect builds the map it ignores case, so getProperty("verbosity") and
     * getProperty("Verbosity") find the same entry; setProperty and setClientInfo write into this
     * same map.
     */
    private final TreeMap<String, String> settings;
    private final int verbosity;
    private final LogDriver log;
    /**
     * Created with the connection and never replaced, so every caller of getCache shares the same
     * entries; close does not clear it.
     */
    private final KeyValueStore cache = new MemoryCache();
    private boolean closed;

    MondayConnection(String url, TreeMap<String, String> settings) throws SQLException {
        this.url = url;
        this.settings = settings;
        // Read once here: changing Verbosity later through setProperty does not change what log
        // writes, since log compares against this field.
        this.verbosity = StringUtils.toInt(settings.get("Verbosity"), 1);
        Vector<String> modules = new Vector<>();
        // The value is split on semicolons, blank pieces are dropped and the rest are trimmed, so
        // " Sql; ;Http" gives the modules Sql and Http.
        for (String module : settings.get("LogModules").split(";")) {
            if (!module.isBlank()) {
                modules.add(module.trim());
            }
        }
        try {
            // A failure to open the log ends construction with an SQLException, so no connection
            // object exists without its log.
            this.log = LogDriver.open("Monday", settings.get("Logfile"), modules);
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
        // Written at level 1, so it appears when Verbosity is 1 or more and is skipped at
        // Verbosity 0.
        log(1, "INFO", "Opened the connection.");
        // The test runs only when ConnectOnOpen is set; on failure close runs first, so the log
        // gets its closing line and is closed before the error leaves the constructor.
        if (getBoolean("ConnectOnOpen", false)) {
            try {
                test();
            } catch (SQLException e) {
                close();
                throw e;
            }
        }
    }

    /** The connection test (AuditLogQueryHandler); the service's error reaches the caller as an SQLException. */
    private void test() throws SQLException {
        try {
            // Each test gets a fresh ExecutionContext built from null and an empty OperationInput,
            // and it is handed this connection, so it sees the current settings and cache.
            new AuditLogQueryHandler().test(this, new ExecutionContext(null), new OperationInput());
        } catch (ServiceException e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /**
     * One collector per connection, created empty; getLastResult returns this same object on every
     * call.
     */
    private final RowCollector lastResult = new RowCollector();

    @Override
    public String getProperty(String name) {
        return settings.get(name);
    }

    @Override
    public void setProperty(String name, String value) {
        settings.put(name, value);
    }

    @Override
    public RequestExecutor getExecutor() {
        // A new executor on every call; the executors of one connection share nothing through this
        // method.
        return new RequestExecutor();
    }

    @Override
    public KeyValueStore getCache() {
        return cache;
    }

    /** No statement of the connection writes yet: its last result has no rows. */
    @Override
    public RowCollector getLastResult() {
        return lastResult;
    }

    @Override
    public JobLogger getLogger() {
        // Passes each (level, category, line) call to log, using category.name() as the module; an
        // SQLException from writing comes back out as an IllegalStateException that wraps it.
        return (level, category, line) -> {
            try {
                log(level, category.name(), line);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /** Whether the connection is open and its test passes. */
    @Override
    public boolean isValid(int timeout) {
        try {
            // A closed connection returns false at once without running the test; an open one
            // returns true only if the test throws no SQLException.
            if (!closed) {
                test();
            }
            return !closed;
        } catch (SQLException e) {
            return false;
        }
    }

    TreeMap<String, String> getSettings() {
        return settings;
    }

    String getUrl() {
        return url;
    }

    /** Writes a line to the log when its level is within Verbosity (level 0: errors). */
    void log(int level, String module, String line) throws SQLException {
        // With Verbosity 2, lines of levels 0, 1 and 2 are written and a level 3 line is dropped;
        // level 0 lines pass at any Verbosity of 0 or more.
        if (log != null && level <= verbosity) {
            try {
                log.log(level, module, line);
            } catch (Exception e) {
                throw ConnectionUtils.toSQLException(e);
            }
        }
    }

    @Override
    public Statement createStatement() {
        return new MondayStatement(this);
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // The SQL is parsed in the constructor, so a parse error surfaces here as an SQLException
        // rather than at execution.
        return new MondayPreparedStatement(this, sql);
    }

    @Override
    public DatabaseMetaData getMetaData() {
        return new MondayDatabaseMetaData(this);
    }

    /** Sets a connection property; a name that is not one raises SQLClientInfoException. */
    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        try {
            // When checkProperty rejects the name, put is never reached, so the settings stay
            // unchanged.
            checkProperty(MondayDriver.propertyNames(), name);
        } catch (SQLException e) {
            throw (SQLClientInfoException) e;
        }
        settings.put(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        // Names are applied one at a time: if one is rejected, the names handled before it stay
        // set and the remaining names are not applied.
        for (String name : properties.stringPropertyNames()) {
            setClientInfo(name, properties.getProperty(name));
        }
    }

    @Override
    public String getClientInfo(String name) {
        return settings.get(name);
    }

    @Override
    public Properties getClientInfo() {
        Properties properties = new Properties();
        // A snapshot holding every entry of the settings map, defaults included; later changes on
        // either side do not reach the other.
        properties.putAll(settings);
        return properties;
    }

    @Override
    public void close() throws SQLException {
        // A second close skips the log line and log.close because closed is already true; if
        // log.close throws, the exception leaves before closed is set, so isClosed still reports
        // false.
        if (!closed && log != null) {
            log(1, "INFO", "Closed the connection.");
            try {
                log.close();
            } catch (Exception e) {
                throw ConnectionUtils.toSQLException(e);
            }
        }
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    // Not supported yet:
    @Override public CallableStatement prepareCall(String sql) throws SQLException { return MondayCallableStatement.of(new MondayPreparedStatement(this, sql)); }
    @Override public String nativeSQL(String sql) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Auto-commit, commit and rollback all throw, so the connection offers no transaction control.
     */
    @Override public void setAutoCommit(boolean autoCommit) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean getAutoCommit() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void commit() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void rollback() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setReadOnly(boolean readOnly) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public boolean isReadOnly() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setCatalog(String catalog) throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * The catalog and schema come from DriverConnection's default methods, while their setters
     * throw.
     */
    @Override public String getCatalog() { return DriverConnection.super.getCatalog(); }
    @Override public void setTransactionIsolation(int level) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getTransactionIsolation() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public SQLWarning getWarnings() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void clearWarnings() throws SQLException { throw ConnectionUtils.notSupported(); }
    /**
     * Only the no-argument createStatement and prepareStatement(String) work; every variant taking
     * result-set type, holdability or generated-key arguments throws.
     */
    @Override public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public java.util.Map<String,Class<?>> getTypeMap() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setTypeMap(java.util.Map<String,Class<?>> map) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setHoldability(int holdability) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getHoldability() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Savepoint setSavepoint() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Savepoint setSavepoint(String name) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void rollback(Savepoint savepoint) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public PreparedStatement prepareStatement(String sql, int columnIndexes[]) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public PreparedStatement prepareStatement(String sql, String columnNames[]) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Clob createClob() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Blob createBlob() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public NClob createNClob() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public SQLXML createSQLXML() throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setSchema(String schema) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public String getSchema() { return DriverConnection.super.getSchema(); }
    /**
     * abort and the network-timeout calls throw; close is the only way to end the connection.
     */
    @Override public void abort(Executor executor) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw ConnectionUtils.notSupported(); }
    @Override public int getNetworkTimeout() throws SQLException { throw ConnectionUtils.notSupported(); }
}
