/*
 * Runs SQL through the JDBC driver, opened with DriverManager on a jdbc:monday URL, against a
 * local Monday API server that stubs.MondayApiStandIn starts once for the class, and checks each
 * answer against that server's fixed data. Most checks use the rows helpers, which turn a result
 * into '|'-joined row strings and compare them as lists, so both values and row order count. Other
 * tests compare SQLException messages, read ResultSetMetaData, or build GraphQL text directly with
 * GraphQlBuilder.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SELECT on the Information tables through MondayQueryTranslator, against the Monday API stand-in. */
class MondayQueryTranslatorTest {
    @BeforeAll
    static void startStandIn() throws Exception {
        stubs.MondayApiStandIn.start();
    }

    /**
     * Opens a new connection with the API token for each query and closes it once the rows are
     * read, so tests share no connection state; tests that need another token or connection
     * property open their own.
     */
    static List<String> rows(String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=standin-api-token")) {
            return rows(connection, sql);
        }
    }

    /** The rows of the query, each its values joined by '|'. */
    static List<String> rows(Connection connection, String sql) throws Exception {
        // The rows are copied out so the statement and result set can close before the method
        // returns.
        List<String> rows = new ArrayList<>();
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // JDBC columns are numbered from 1; getString gives null for SQL NULL and
                // StringBuilder appends it as "null", which is why expected rows such as
                // "301|null|201" spell it out.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    void boardsWithIdsArgumentAndLocalRules() throws Exception {
        String boards = "SELECT Id, Name FROM Information.Boards";
        // Without ORDER BY, rows keep the server's order of 101, 102, 103; sorting by Name moves
        // Campaigns (103) ahead of Projects.
        assertEquals(List.of("103|Campaigns", "101|Projects", "102|Subitems of Projects"), rows(boards + " ORDER BY Name"));
        assertEquals(List.of("101|Projects"), rows(boards + " WHERE Id = '101'"));
        // LIMIT 1 keeps the first row in server order, board 101.
        assertEquals(List.of("101|Projects"), rows(boards + " LIMIT 1"));
        // Projects and Subitems of Projects contain an 'o' and Campaigns does not, so 103 comes in
        // only through the OR branch; the rows still arrive in server order.
        assertEquals(List.of("101", "102", "103"), rows("SELECT Id FROM Information.Boards WHERE Name LIKE '%o%' OR Id = '103'"));
        // Board 104 appears in none of the unfiltered listings above, so only the State filter
        // brings archived boards back.
        assertEquals(List.of("104"), rows("SELECT Id FROM Information.Boards WHERE State = 'archived'"));
    }

    @Test
    void fragmentSpreadsAndFieldsOfANodeShareOneSelection() {
        GraphQlBuilder builder = new GraphQlBuilder();
        builder.setOperationName("Items");
        builder.addFragmentSpread("StatusFields");
        builder.addField("boards/id");
        builder.addFragmentSpread("boards/BoardFields");
        // Inside boards, the spread ...BoardFields comes before id although id was added first, so
        // spreads lead the fields of their node; every line ends in CRLF.
        assertEquals("query Items {\r\n...StatusFields\r\nboards {\r\n...BoardFields\r\nid\r\n}\r\n}\r\n", builder.build(false));
    }

    @Test
    void valueOutsideTheColumnsValuesFails() {
        // 'gone' is not among the State values listed in the message, so executeQuery fails and
        // rows passes the SQLException on.
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT Id FROM Information.Boards WHERE State = 'gone'"));
        assertEquals("The value [gone] is not supported by State for statement type SELECT. Supported values are: active,archived,deleted,all.",
                e.getMessage());
    }

    @Test
    void requiredColumnsAndEnterpriseTablesFail() throws Exception {
        // Url alone does not meet the table's key rule; Id or ObjectId must appear in the WHERE.
        assertEquals("One of the following columns must be specified in the criteria to retrieve data from this table: Id, ObjectId.",
                assertThrows(SQLException.class, () -> rows("SELECT * FROM Information.BoardDocs WHERE Url = 'x'")).getMessage());
        // With no WHERE at all, the single required column DocId is missing.
        assertEquals("The following column must be specified in the criteria to retrieve data from this table: DocId.",
                assertThrows(SQLException.class, () -> rows("SELECT * FROM Information.BoardDocBlocks")).getMessage());
        // the stand-in's low-budget token belongs to an account of the pro tier
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=standin-low-budget-token")) {
            // The connection is opened directly because rows(sql) always uses the other token.
            assertEquals("The table [AuditLogs] is available only with a Monday Enterprise account.", assertThrows(SQLException.class,
                    () -> connection.createStatement().executeQuery("SELECT Event FROM Information.AuditLogs")).getMessage());
        }
    }

    @Test
    void usersIsGuestAsKind() throws Exception {
        assertEquals(List.of("1003|Gina Guest"), rows("SELECT Id, Name FROM Information.Users WHERE IsGuest = true"));
        // Equality with false and inequality with true select the same non-guest users.
        assertEquals(List.of("1001", "1002", "1004"), rows("SELECT Id FROM Information.Users WHERE IsGuest = false ORDER BY Id"));
        assertEquals(List.of("1001", "1002", "1004"), rows("SELECT Id FROM Information.Users WHERE IsGuest != true ORDER BY Id"));
        // TeamUsers below puts user 1002 in teams 501 and 502, yet TeamsIds reads only 501 here.
        assertEquals(List.of("1001|501", "1002|501"), rows("SELECT Id, TeamsIds FROM Information.Users WHERE TeamsIds = '501'"));
    }

    @Test
    void workspacesWithNestedFields() throws Exception {
        assertEquals(List.of("201|Main workspace|open|core|#579bfc", "202|Marketing|closed|core|#00c875"),
                rows("SELECT Id, Name, Kind, AccountProductKind, IconColor FROM Information.Workspaces"));
        // Each ItemURL ends in the workspace's Id.
        assertEquals(List.of("https://acme.monday.com/workspaces/201", "https://acme.monday.com/workspaces/202"), rows("SELECT ItemURL FROM Information.Workspaces"));
        // Folders 301 and 302 have no parent and print as null; 303 sits under 302 in workspace
        // 202.
        assertEquals(List.of("301|null|201", "302|null|202", "303|302|202"), rows("SELECT Id, ParentId, WorkspaceId FROM Information.Folders"));
    }

    @Test
    void updatesOfAnItemReadThroughItems() throws Exception {
        // Both updates of item 1111 carry the item's board, 101.
        assertEquals(List.of("901|1111|101|Kickoff done", "902|1111|101|Mockups attached"),
                rows("SELECT Id, ItemId, BoardId, TextBody FROM Information.Updates WHERE ItemId = '1111' ORDER BY Id"));
    }

    @Test
    void tablesWithParentReferencesReadPerParentRow() throws Exception {
        // Without the IsPrivate filter, BoardId and IsPrivate come back null and tag 603 is
        // absent; with the filter, tags are read per board, so 603 of board 103 appears and each
        // row carries its board.
        assertEquals(List.of("601|urgent|null|null", "602|backend|null|null"), rows("SELECT Id, Name, BoardId, IsPrivate FROM Information.Tags"));
        assertEquals(List.of("601|101|true", "602|101|true", "603|103|true"), rows("SELECT Id, BoardId, IsPrivate FROM Information.Tags WHERE IsPrivate = true"));
        // Update 904 belongs to board 103, so updates come from more than one board.
        assertEquals(List.of("901|101", "902|101", "904|103"), rows("SELECT Id, BoardId FROM Information.Updates ORDER BY Id"));
        // webhooks(board_id) per board, viewers per update
        assertEquals(List.of("8501|101|change_column_value"), rows("SELECT Id, BoardId, Event FROM Information.Webhooks"));
        // Filtering on BoardId '101' yields the same single webhook as the unfiltered read.
        assertEquals(List.of("8501|101|change_column_value"), rows("SELECT Id, BoardId, Event FROM Information.Webhooks WHERE BoardId = '101'"));
        assertEquals(List.of("901|1002|mobile"), rows("SELECT UpdateId, UserId, Medium FROM Information.UpdateViewers WHERE UpdateId = '901'"));
    }

    @Test
    void boardDocsByObjectIdAndTheirBlocksByDocId() throws Exception {
        assertEquals(List.of("801|Launch notes|1001|/docs/8001"), rows("SELECT Id, Name, CreatedById, RelativeUrl FROM Information.BoardDocs WHERE ObjectId = '8001'"));
        // Position reads as 1.0 and Content as the block's raw JSON text.
        assertEquals(List.of("801|b-1|normal_text|1.0|{\"deltaFormat\":[{\"insert\":\"Launch plan\"}]}"),
                rows("SELECT DocId, Id, Type, Position, Content FROM Information.BoardDocBlocks WHERE DocId = '801'"));
    }

    @Test
    void logTimesBecomeArgumentsAndNestedPagesFitTheBudget() throws Exception {
        String audit = "SELECT Event FROM Information.AuditLogs WHERE Timestamp ";
        // A strictly-after comparison leaves out login, which the equality query shows sits
        // exactly at that time.
        assertEquals(List.of("export_board", "logout"), rows(audit + "> '2024-03-02 09:30:00'"));
        assertEquals(List.of("login"), rows(audit + "= '2024-03-02 09:30:00'"));
        // The half-open range keeps login and logout but drops export_board, so that event lies at
        // or after the upper bound.
        assertEquals(List.of("logout", "login"), rows(audit + ">= '2024-03-02 09:30:00' AND Timestamp < '2024-03-05 11:15:00'"));
        String activity = "SELECT Event, CreatedAt FROM Information.ActivityLogs WHERE CreatedAt ";
        // Activity times read back with milliseconds; create_pulse, which sits exactly at the
        // lower bound, is included only with >=.
        assertEquals(List.of("move_pulse_into_group|2024-03-12 10:00:00.000"), rows(activity + "> '2024-03-07 10:00:00'"));
        assertEquals(List.of("create_pulse|2024-03-07 10:00:00.000"), rows(activity + ">= '2024-03-07 10:00:00' AND CreatedAt < '2024-03-12 10:00:00'"));
        // There is one row per team and member, so user 1002 appears under both teams.
        assertEquals(List.of("501|1001", "501|1002", "502|1002"), rows("SELECT TeamId, UserId FROM Information.TeamUsers"));
    }

    @Test
    void joinsSubqueriesAndDateRewriteOverMondayTables() throws Exception {
        String join = "SELECT b.Name, g.Title FROM Information.Boards b %s JOIN Information.Groups g ON g.BoardId = b.Id";
        List<String> expected = List.of("Projects|Planned", "Projects|Done", "Subitems of Projects|Subitems", "Campaigns|Active", "Campaigns|Past");
        // The format slot takes "" or "LEFT"; each of the three listed boards has groups, so the
        // inner and left joins give the same five rows.
        assertEquals(expected, rows(String.format(join, "")));
        assertEquals(expected, rows(String.format(join, "LEFT")));
        // Only the board Campaigns has a group titled Past.
        assertEquals(List.of("Campaigns"), rows("SELECT Name FROM Information.Boards WHERE Id IN (SELECT BoardId FROM Information.Groups WHERE Title = 'Past')"));
        // The date-only literal puts users 1001 and 1002 on one side and 1003 on the other; user
        // 1004 is in neither result.
        assertEquals(List.of("1001", "1002"), rows("SELECT Id FROM Information.Users WHERE JoinDate <= '2023-02-01'"));
        assertEquals(List.of("1003"), rows("SELECT Id FROM Information.Users WHERE JoinDate > '2023-02-01'"));
        // A join condition other than equality fails.
        assertThrows(SQLException.class, () -> rows("SELECT b.Name FROM Information.Boards b JOIN Information.Groups g ON g.BoardId > b.Id"));
    }

    @Test
    void selectItemsAreNamedByTheirColumnUnlessAliasedOrComputed() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=standin-api-token"); Statement statement = connection.createStatement()) {
            // Square brackets quote names that contain spaces, for the schema and for the column.
            ResultSet rs = statement.executeQuery("SELECT Id, [Due date] FROM [Main workspace].Projects WHERE Id = '1112'");
            assertTrue(rs.next());
            assertEquals("1112", rs.getString("Id"));
            // The reported column name drops the brackets.
            assertEquals("Due date", rs.getMetaData().getColumnName(2));
            rs = statement.executeQuery("SELECT b.Name, g.Title AS t, ABS(-7) FROM Information.Boards b JOIN Information.Groups g ON g.BoardId = b.Id");
            assertTrue(rs.next());
            // b.Name is found by its bare column name, the alias t names the second column, and
            // the computed ABS(-7) is named by its own text.
            assertEquals("Projects|Planned|ABS(-7)", rs.getString("Name") + "|" + rs.getString("t") + "|" + rs.getMetaData().getColumnName(3));
        }
    }

    @Test
    void resultMetaDataNamesTheColumnsTableAndWhetherItWritesThem() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=standin-api-token;QueryEngineMode=CaseSensitive");
                ResultSet rs = connection.createStatement().executeQuery("SELECT Id, Name, UtcHoursDiff, 1 + 1 FROM Information.Users")) {
            ResultSetMetaData meta = rs.getMetaData();
            // Catalog, schema and table read Monday, Information and Users.
            assertEquals("Monday.Information.Users", meta.getCatalogName(1) + "." + meta.getSchemaName(1) + "." + meta.getTableName(2));
            // The computed 1 + 1 column has no table or schema, so both names are empty.
            assertEquals("", meta.getTableName(4) + meta.getSchemaName(4));
            // Id is the update's user_ids argument; Name has no argument
            assertEquals(List.of(false, true, true), List.of(meta.isReadOnly(1), meta.isReadOnly(2), meta.isWritable(1)));
            // Name is unsigned and UtcHoursDiff signed; on this connection, which sets
            // QueryEngineMode=CaseSensitive, Name reports as case-sensitive.
            assertEquals(List.of(false, true, true), List.of(meta.isSigned(2), meta.isSigned(3), meta.isCaseSensitive(2)));
            // Id is not auto-increment but is searchable, and UtcHoursDiff is not a currency.
            assertEquals(List.of(false, false, true), List.of(meta.isAutoIncrement(1), meta.isCurrency(3), meta.isSearchable(1)));
        }
    }
}
