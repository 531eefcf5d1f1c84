/*
 * Drives the monday JDBC driver through DriverManager with an AuthScheme=Token URL and SELECT
 * statements without a FROM clause. It covers the listed connection properties, built-in
 * functions, operator precedence and CASE forms, bound parameters, error messages and SQL states,
 * client info, and logging to java.util.logging. row runs a query and leaves the result on its
 * first row, failing the test when there is none.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class MondayDriverTest {
    static final String URL = "jdbc:monday:AuthScheme=Token;APIToken=t";

    static ResultSet row(Connection connection, String sql) throws SQLException {
        ResultSet rows = connection.createStatement().executeQuery(sql);
        assertTrue(rows.next());
        return rows;
    }

    @Test
    void driverListsTheVisiblePropertiesAndRefusesUnsupportedCalls() throws SQLException {
        Map<String, DriverPropertyInfo> properties = new HashMap<>();
        // getPropertyInfo fills values from the URL, so APIToken reports t; AuthScheme offers
        // exactly Token and OAuth, and WebServerTimeout is left out of the list.
        for (DriverPropertyInfo property : DriverManager.getDriver(URL).getPropertyInfo(URL, new Properties())) {
            properties.put(property.name, property);
        }
        assertEquals("t", properties.get("APIToken").value);
        assertArrayEquals(new String[] { "Token", "OAuth" }, properties.get("AuthScheme").choices);
        assertFalse(properties.containsKey("WebServerTimeout"));
        try (Connection connection = DriverManager.getConnection(URL)) {
            // nativeSQL is refused with SQLFeatureNotSupportedException rather than returning the
            // text.
            assertThrows(SQLFeatureNotSupportedException.class, () -> connection.nativeSQL("SELECT 1"));
        }
    }

    @Test
    void selectComputesTheFunctionsInOneRow() throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL)) {
            // Worked values: CHAR(72) is H, CHARINDEX gives the 1-based position 2 of c in abcd,
            // EXPR turns 2*(3+4) into 14 and with the || operator joins a and b, and SUM over the
            // constant 5 gives the Long 5.
            ResultSet rows = row(connection, "SELECT ABS(-7), CHAR(72), CHARINDEX('c','abcd'), DEGREES(1), COT(1), CURRENT_DATE, EXPR('2*(3+4)'),"
                + " EXPR('||','a','b'), CASE WHEN 2>1 THEN 'y' ELSE 'n' END AS c, SUM(5)");
            assertEquals(7, rows.getObject(1));
            assertEquals("H", rows.getObject(2));
            assertEquals(2, rows.getObject(3));
            assertEquals(Math.toDegrees(1), rows.getDouble(4), 1e-9);
            assertEquals(1 / Math.tan(1), rows.getDouble(5), 1e-9);
            // CURRENT_DATE comes back as a java.sql.Date for today and the metadata types it as
            // DATE.
            assertEquals(Date.valueOf(LocalDate.now()), rows.getObject(6));
            assertEquals(14, rows.getObject(7));
            assertEquals("ab", rows.getObject(8));
            assertEquals("y", rows.getObject("c"));
            assertEquals(5L, rows.getObject(10));
            assertInstanceOf(MetaDataProxy.class, rows.getMetaData());
            assertEquals(Types.DATE, rows.getMetaData().getColumnType(6));
            // A column without an alias is labelled with its own text, here SUM(5).
            assertEquals("SUM(5)", rows.getMetaData().getColumnLabel(10));
            // A SUM without a table still yields exactly one row.
            assertFalse(rows.next());
        }
    }

    @Test
    void expressionsFollowPrecedenceAndCaseFormsAndAliases() throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL)) {
            // Multiplication binds first, so 1 + 2 * 3 is 7 and (1 + 2) * 3 is 9; y is an alias
            // without AS; 7 / 2 on integers truncates to 3, and 7 % 4 is 3.
            ResultSet rows = row(connection, "SELECT 1 + 2 * 3 AS x, (1 + 2) * 3 y, 7 / 2, 7 % 4, -1.5 * 2, 'a' || 'B',"
                + " CASE 2 WHEN 1 THEN 'one' WHEN 2 THEN 'two' END, CASE WHEN 1 > 2 THEN 'y' END, NULL IS NULL, SUM(2) + SUM(0.5)");
            assertEquals("x", rows.getMetaData().getColumnLabel(1));
            assertEquals("y", rows.getMetaData().getColumnLabel(2));
            assertEquals(List.of(7, 9, 3, 3), List.of(rows.getObject(1), rows.getObject(2), rows.getObject(3), rows.getObject(4)));
            // The decimal literal makes the product a BigDecimal of scale 1, so -3.0 and not -3.
            assertEquals(new BigDecimal("-3.0"), rows.getObject(5));
            assertEquals("aB", rows.getObject(6));
            assertEquals("two", rows.getObject(7));
            // A searched CASE with no matching branch and no ELSE gives null.
            assertNull(rows.getObject(8));
            assertEquals(true, rows.getObject(9));
            // Adding the integer SUM(2) to the decimal SUM(0.5) gives the BigDecimal 2.5.
            assertEquals(new BigDecimal("2.5"), rows.getObject(10));
        }
    }

    @Test
    void preparedStatementBindsItsParameters() throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL); PreparedStatement statement = connection.prepareStatement("SELECT ABS(?)")) {
            // The ? inside ABS(?) counts as one parameter.
            assertEquals(1, statement.getParameterMetaData().getParameterCount());
            statement.setInt(1, -3);
            ResultSet rows = statement.executeQuery();
            assertTrue(rows.next());
            assertEquals(3, rows.getObject(1));
            // Rebinding the same parameter and executing again gives a new result; a BigDecimal
            // argument gives a BigDecimal back.
            statement.setBigDecimal(1, new BigDecimal("-2.5"));
            rows = statement.executeQuery();
            assertTrue(rows.next());
            assertEquals(new BigDecimal("2.5"), rows.getObject(1));
            // Index 2 is past the only parameter and is refused.
            assertThrows(SQLException.class, () -> statement.setInt(2, 1));
        }
    }

    @Test
    void errorsReachTheCallerAsSqlExceptionsAndCharOutOfRangeIsNull() throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL)) {
            // Each failure reaches the caller as SQLException: a wrong argument count for ABS with
            // SQL state 42000, bad syntax inside EXPR, a statement ending in an operator, and an
            // unknown function, each with its own message prefix.
            SQLException count = assertThrows(SQLException.class, () -> row(connection, "SELECT ABS()"));
            assertTrue(count.getMessage().startsWith("Wrong number of arguments for the ABS function"), count.getMessage());
            assertEquals("42000", count.getSQLState());
            SQLException syntax = assertThrows(SQLException.class, () -> row(connection, "SELECT EXPR('2 +* 3')"));
            assertTrue(syntax.getMessage().startsWith("Invalid expression syntax"), syntax.getMessage());
            assertTrue(assertThrows(SQLException.class, () -> row(connection, "SELECT 1 +")).getMessage().startsWith("Malformed SQL statement"));
            assertTrue(assertThrows(SQLException.class, () -> row(connection, "SELECT NOPE(1)")).getMessage().startsWith("Unknown function"));
            // CHAR of 300 gives SQL NULL instead of an error, so getString returns null and
            // wasNull is true.
            ResultSet rows = row(connection, "SELECT CHAR(300)");
            assertNull(rows.getString(1));
            assertTrue(rows.wasNull());
        }
    }

    @Test
    void setClientInfoAcceptsOnlyConnectionProperties() throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL)) {
            // Timeout is a connection property, so it can be set and read back as client info; the
            // unknown name Nope fails with SQLClientInfoException naming it among the failed
            // properties.
            connection.setClientInfo("Timeout", "30");
            assertEquals("30", connection.getClientInfo("Timeout"));
            SQLClientInfoException e = assertThrows(SQLClientInfoException.class, () -> connection.setClientInfo("Nope", "1"));
            assertEquals("'Nope' is not a valid connection property.", e.getMessage());
            assertTrue(e.getFailedProperties().containsKey("Nope"));
        }
    }

    @Test
    void logLinesGoToJavaLoggingUpToTheVerbosityLevel() throws SQLException {
        List<LogRecord> records = new ArrayList<>();
        // Records go to a list; parent handlers are off so nothing reaches the console, and
        // Level.ALL lets CONFIG records through.
        Logger logger = Logger.getLogger("mondaytest");
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) { records.add(record); }
            public void flush() { }
            public void close() { }
        });
        // The same query runs at verbosity 1 and 2, and the list is cleared first so each check
        // sees only that pass's records.
        for (int verbosity = 1; verbosity <= 2; verbosity++) {
            records.clear();
            try (Connection connection = DriverManager.getConnection(URL + ";Logfile=JAVALOG://mondaytest;Verbosity=" + verbosity);
                PreparedStatement statement = connection.prepareStatement("SELECT ABS(?)")) {
                statement.setInt(1, -3);
                statement.executeQuery();
            }
            List<String> lines = new ArrayList<>();
            records.forEach(r -> lines.add(r.getLevel() + " " + r.getMessage()));
            assertTrue(lines.contains("INFO Executing: SELECT ABS(?)"), lines.toString());
            // Both levels log the statement text at INFO; only verbosity 2 adds the bound value,
            // named @p1, at CONFIG.
            assertEquals(verbosity == 2, lines.contains("CONFIG Parameter @p1 = -3"), lines.toString());
        }
    }
}
