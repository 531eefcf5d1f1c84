/*
 * Tests how the driver checks its connection against the stubbed API. ConnectOnOpen tests the
 * token when the connection opens, while isValid reports a bad token as false. The tests also
 * cover that server settings are read and cached, that OAuth requires its access token, and that
 * the AuditLog schema requires and validates an account URL. That schema exposes exactly one view,
 * AuditLogs, whose rows can be filtered, ordered and limited.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The connection test (ConnectOnOpen, isValid) against the Monday API stand-in. */
class AuditLogQueryHandlerTest {
    /**
     * The base URL the tests extend. ConnectOnOpen makes opening the connection send the token, so
     * a wrong token fails inside getConnection.
     */
    static final String TOKEN = "jdbc:monday:ConnectOnOpen=true;APIToken=standin-api-token";

    @BeforeAll
    static void startStandIn() throws Exception {
        stubs.MondayApiStandIn.start();
    }

    /**
     * Returns the message of the SQLException that getConnection throws for url. The assertion
     * fails if the connection opens instead.
     */
    static String failure(String url) {
        return assertThrows(SQLException.class, () -> DriverManager.getConnection(url)).getMessage();
    }

    @Test
    void tokenIsTestedOnOpenAndByIsValid() throws Exception {
        try (Connection connection = DriverManager.getConnection(TOKEN)) {
            assertTrue(connection.isValid(0));
            // The driver's connection also serves as a ConnectionContext, which lets the test read
            // settings and the cache directly.
            ConnectionContext context = (ConnectionContext) connection;
            assertEquals("Europe/Berlin", ServerSettings.getServerTimeZone(context));
            // After the lookup above, the time zone is kept in the connection's cache under
            // "ServerTimeZone".
            assertEquals("Europe/Berlin", FilterSupport.getCached(context.getCache(), "ServerTimeZone"));
            assertEquals("monday", ServerSettings.getFirstDayOfWeek(context));
            assertTrue(ServerSettings.isEnterpriseTier(context));
        }
        assertEquals("Not Authenticated", failure("jdbc:monday:ConnectOnOpen=true;APIToken=wrong-token"));
        // Without ConnectOnOpen a wrong token still opens a connection; only isValid reveals it,
        // by returning false rather than throwing.
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=wrong-token")) {
            assertFalse(connection.isValid(0));
        }
    }

    @Test
    void oauthNeedsItsAccessToken() throws Exception {
        // Only the start of the message is checked, so any text after its first sentence does not
        // matter.
        assertTrue(failure("jdbc:monday:ConnectOnOpen=true;AuthScheme=OAuth").startsWith("You must provide the OAuth access token."));
        DriverManager.getConnection("jdbc:monday:ConnectOnOpen=true;AuthScheme=OAuth;OAuthAccessToken=standin-api-token").close();
    }

    @Test
    void auditLogSchemaIsTestedThroughTheAuditApiOfTheAccountUrl() throws Exception {
        String audit = TOKEN + ";Schema=AuditLog";
        // A valid account URL opens. The failures below cover a missing URL, plain http, a host
        // that is not an account URL, and a wrong token with a good URL.
        DriverManager.getConnection(audit + ";URL=https://acme.monday.com").close();
        assertEquals("'url' connection property is required.", failure(audit));
        assertEquals("Monday URL must start with https://", failure(audit + ";URL=http://acme.monday.com"));
        assertEquals("Invalid URL entered! Please enter the full URL of your instance, for example: https://your-account.monday.com/",
                failure(audit + ";URL=https://example.com"));
        assertEquals("Not Authenticated", failure(audit + ";URL=https://acme.monday.com;APIToken=wrong-token"));
    }

    @Test
    void auditLogSchemaReadsItsAuditLogsViewFromTheAuditApi() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=standin-api-token;Schema=AuditLog;URL=https://acme.monday.com")) {
            // Columns 2, 3 and 4 of getTables are schema, name and type, and exactly one row is
            // expected.
            ResultSet tables = connection.getMetaData().getTables(null, "AuditLog", null, null);
            assertTrue(tables.next());
            assertEquals("AuditLog|AuditLogs|VIEW", tables.getString(2) + "|" + tables.getString(3) + "|" + tables.getString(4));
            assertFalse(tables.next());
            // Each expected entry is one row's selected columns joined by '|', in the order the
            // query returns them.
            assertEquals(List.of("export_board|1001", "logout|1002", "login|1002", "login|1001"),
                    MondayQueryTranslatorTest.rows(connection, "SELECT Event, UserId FROM AuditLog.AuditLogs"));
            // named without a schema: the connection's Schema
            assertEquals(List.of("logout|1002", "login|1002"), MondayQueryTranslatorTest.rows(connection, "SELECT Event, UserId FROM AuditLogs WHERE UserId = '1002'"));
            // Of user 1002's two events, ORDER BY Timestamp with LIMIT 1 keeps only the earliest,
            // the login.
            assertEquals(List.of("login|2024-03-02 09:30:00.000"),
                    MondayQueryTranslatorTest.rows(connection, "SELECT Event, Timestamp FROM AuditLogs WHERE UserId = '1002' ORDER BY Timestamp LIMIT 1"));
        }
    }
}
