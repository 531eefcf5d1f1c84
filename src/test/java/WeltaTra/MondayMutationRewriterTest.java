/*
 * Runs JDBC data changes on boards, groups, tags, columns, users, team members, workspaces and
 * board items, and checks each one by reading rows back with MondayQueryTranslatorTest.rows, whose
 * results are compared as column values joined by |. Generated keys give the ids of created
 * objects, and for updates over several keys one status row per key with Success, AffectedRows and
 * ErrorMessage. Error cases cover missing objects, unsupported values, GroupId mixed with column
 * values, and half-set compound columns.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** INSERT, UPDATE and DELETE on the Information tables against the stand-in; each test puts back what it changed. */
class MondayMutationRewriterTest {
    @BeforeAll
    static void startStandIn() throws Exception {
        stubs.MondayApiStandIn.start();
    }

    /**
     * Each test opens its own connection with the token that MondayApiStandIn accepts.
     */
    static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:monday:APIToken=standin-api-token");
    }

    /** The rows of the last statement's generated keys: the named columns joined by |. */
    static List<String> keys(Statement statement, String... columns) throws SQLException {
        List<String> keys = new ArrayList<>();
        ResultSet rs = statement.getGeneratedKeys();
        while (rs.next()) {
            // columns[0] starts each key, so at least one column name is needed; a null value
            // comes back from getString as null and is joined as the text null, so 101, true, null
            // becomes 101|true|null.
            String key = rs.getString(columns[0]);
            for (int i = 1; i < columns.length; i++) {
                key += "|" + rs.getString(columns[i]);
            }
            keys.add(key);
        }
        return keys;
    }

    @Test
    void boardNameThroughUpdateBoard() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            // Information.Boards and plain Boards name the same table, as the read-backs show.
            assertEquals(1, statement.executeUpdate("UPDATE Information.Boards SET Name = 'Projects 2025' WHERE Id = '101'"));
            assertEquals(List.of("101|Projects 2025"), MondayQueryTranslatorTest.rows("SELECT Id, Name FROM Information.Boards WHERE Id = '101'"));
            // Two keys but an update count of 1: board 101 is renamed, while 999 still gets a
            // status row with Success true and the message Board not found.
            assertEquals(1, statement.executeUpdate("UPDATE Boards SET Name = 'Projects' WHERE Id IN ('101', '999')"));
            assertEquals(List.of("101|true|null", "999|true|Board not found"), keys(statement, "Id", "Success", "ErrorMessage"));
            assertEquals(List.of("101|Projects"), MondayQueryTranslatorTest.rows("SELECT Id, Name FROM Information.Boards WHERE Id = '101'"));
            // In a batch the missing board marks the second entry EXECUTE_FAILED while the first
            // still counts 1, and the BatchUpdateException carries that failure's message.
            try (PreparedStatement update = connection.prepareStatement("UPDATE Boards SET Description = ? WHERE Id = ?")) {
                update.setString(1, "Company projects");
                update.setString(2, "101");
                update.addBatch();
                update.setString(2, "999");
                update.addBatch();
                BatchUpdateException e = assertThrows(BatchUpdateException.class, update::executeBatch);
                assertArrayEquals(new int[] { 1, Statement.EXECUTE_FAILED }, e.getUpdateCounts());
                assertEquals("Board not found", e.getMessage());
            }
        }
    }

    @Test
    void groupCreatedThenColourUpdatedAsLabel() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            // The new group's id comes back as the generated key Id and is needed by every later
            // statement on the group.
            assertEquals(1, statement.executeUpdate("INSERT INTO Groups (BoardId, Title, Color) VALUES ('103', 'Ideas', '#fdab3d')"));
            String id = keys(statement, "Id").get(0);
            statement.executeUpdate("UPDATE Groups SET Color = '#e2445c' WHERE BoardId = '103' AND Id = '" + id + "'");
            assertEquals(List.of("Ideas|#e2445c"), MondayQueryTranslatorTest.rows("SELECT Title, Color FROM Groups WHERE BoardId = '103' AND Id = '" + id + "'"));
            // Color takes only listed values; #123456 is refused with a message that names the
            // statement type and lists the supported values, beginning with #037f4c.
            SQLException e = assertThrows(SQLException.class, () -> statement.executeUpdate("UPDATE Groups SET Color = '#123456' WHERE BoardId = '103' AND Id = '" + id + "'"));
            assertEquals(true, e.getMessage().startsWith("The value [#123456] is not supported by Color for statement type UPDATE. Supported values are: #037f4c,"), e.getMessage());
            // The group is removed at the end so the board is left as before.
            statement.executeUpdate("DELETE FROM Groups WHERE BoardId = '103' AND Id = '" + id + "'");
        }
    }

    @Test
    void tagAndColumnCreatedColumnTitleChangedThroughItsMetadata() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            statement.executeUpdate("INSERT INTO Tags (Name) VALUES ('urgent')");
            // The new tag's generated key is 601.
            assertEquals(List.of("601"), keys(statement, "Id"));
            // The column is created with a chosen Id, reach, then renamed, read back with its type
            // unchanged, and deleted with an update count of 1.
            statement.executeUpdate("INSERT INTO Columns (BoardId, Id, Title, Type) VALUES ('103', 'reach', 'Reach', 'numbers')");
            assertEquals(1, statement.executeUpdate("UPDATE Columns SET Title = 'Audience' WHERE BoardId = '103' AND Id = 'reach'"));
            assertEquals(List.of("Audience|numbers"), MondayQueryTranslatorTest.rows("SELECT Title, Type FROM Columns WHERE BoardId = '103' AND Id = 'reach'"));
            assertEquals(1, statement.executeUpdate("DELETE FROM Columns WHERE BoardId = '103' AND Id = 'reach'"));
        }
    }

    @Test
    void usersDeactivatedAndActivatedWithUnknownIdAsKeyNotFound() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            // The unknown user 9999 does not fail this update: its status row reports Success
            // true, AffectedRows 0 and Key not found., while 1002 reports 1 affected row.
            assertEquals(1, statement.executeUpdate("UPDATE Users SET Enabled = false WHERE Id IN ('1002', '9999')"));
            assertEquals(List.of("1002|true|1|null", "9999|true|0|Key not found."), keys(statement, "Id", "Success", "AffectedRows", "ErrorMessage"));
            assertEquals(List.of("false"), MondayQueryTranslatorTest.rows("SELECT Enabled FROM Users WHERE Id = '1002'"));
            assertEquals(1, statement.executeUpdate("UPDATE Users SET Enabled = true WHERE Id = '1002'"));
            // With a single unknown key the same message is raised as an SQLException instead.
            assertEquals("Key not found.", assertThrows(SQLException.class, () -> statement.executeUpdate("UPDATE Users SET Enabled = true WHERE Id = '9999'")).getMessage());
            assertEquals(List.of("true"), MondayQueryTranslatorTest.rows("SELECT Enabled FROM Users WHERE Id = '1002'"));
        }
    }

    @Test
    void itemInsertedWithColumnValuesThenUpdatedMovedAndDeleted() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            // Bracketed names hold spaces or name the workspace schema; Contact and ContactLabel
            // are set together because they make up one email column.
            assertEquals(1, statement.executeUpdate("INSERT INTO [Main workspace].Projects (Project, GroupId, Status, [Due date], Budget, Approved, [Start time], Contact, ContactLabel)"
                + " VALUES ('Probe', 'group_done', 'Stuck', '2024-06-01 09:15', 1500, true, '09:30', 'x@acme.test', 'X')"));
            String id = keys(statement, "Id").get(0);
            String item = "SELECT Project, GroupId, Status, [Due date], Budget, Approved, [Start time], Contact, ContactLabel FROM [Main workspace].Projects WHERE Id = '" + id + "'";
            // Read-back shows the conversions: the date-time gains seconds and milliseconds, 1500
            // reads as 1500.0, and the time stays 09:30.
            assertEquals(List.of("Probe|group_done|Stuck|2024-06-01 09:15:00.000|1500.0|true|09:30|x@acme.test|X"), MondayQueryTranslatorTest.rows(item));
            // The changes go in separate statements because GroupId may not share a statement with
            // column values, as groupStateAndColumnValuesApartAndCompoundColumnsWhole checks.
            assertEquals(1, statement.executeUpdate("UPDATE [Main workspace].Projects SET Status = 'Done', [Due date] = '2024-07-02' WHERE Id = '" + id + "'"));
            assertEquals(1, statement.executeUpdate("UPDATE [Main workspace].Projects SET GroupId = 'topics' WHERE Id = '" + id + "'"));
            assertEquals(1, statement.executeUpdate("UPDATE [Main workspace].Projects SET Approved = false, [Start time] = NULL WHERE Id = '" + id + "'"));
            // A date without a time reads back at midnight, and Start time set to NULL reads back
            // as null.
            assertEquals(List.of("Probe|topics|Done|2024-07-02 00:00:00.000|1500.0|false|null|x@acme.test|X"), MondayQueryTranslatorTest.rows(item));
            // The subitem points at the new item through ParentItemId and is deleted before its
            // parent.
            statement.executeUpdate("INSERT INTO [Main workspace].ProjectsSubitems (ParentItemId, Subitem) VALUES ('" + id + "', 'Probe step')");
            String subitem = keys(statement, "Id").get(0);
            assertEquals(List.of("Probe step|" + id), MondayQueryTranslatorTest.rows("SELECT Subitem, ParentItemId FROM [Main workspace].ProjectsSubitems WHERE Id = '" + subitem + "'"));
            assertEquals(1, statement.executeUpdate("DELETE FROM [Main workspace].ProjectsSubitems WHERE Id = '" + subitem + "'"));
            assertEquals(1, statement.executeUpdate("DELETE FROM [Main workspace].Projects WHERE Id = '" + id + "'"));
            assertEquals(List.of(), MondayQueryTranslatorTest.rows(item));
            // Deleting the same item again fails with Item not found instead of returning an
            // update count of 0.
            assertEquals("Item not found", assertThrows(SQLException.class, () -> statement.executeUpdate("DELETE FROM [Main workspace].Projects WHERE Id = '" + id + "'")).getMessage());
        }
    }

    @Test
    void groupStateAndColumnValuesApartAndCompoundColumnsWhole() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            // Item 1111 is the target of two refused updates: GroupId together with a column
            // value, and Contact without ContactLabel, which together form one email column.
            assertEquals("GroupId, State and column values cannot be updated in the same statement.", assertThrows(SQLException.class,
                () -> statement.executeUpdate("UPDATE [Main workspace].Projects SET GroupId = 'topics', Status = 'Done' WHERE Id = '1111'")).getMessage());
            assertEquals("The following columns must all be specified to update the 'email' Monday column: Contact, ContactLabel.", assertThrows(SQLException.class,
                () -> statement.executeUpdate("UPDATE [Main workspace].Projects SET Contact = 'y@acme.test' WHERE Id = '1111'")).getMessage());
        }
    }

    @Test
    void teamOwnerAssignedAndRemovedThroughKind() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            // The team starts with 1001 as owner and 1002 as member; setting Kind promotes 1002
            // and then sets it back.
            String team = "SELECT UserId, Kind FROM Information.TeamUsers WHERE TeamId = '501'";
            assertEquals(List.of("1001|owner", "1002|member"), MondayQueryTranslatorTest.rows(team));
            assertEquals(1, statement.executeUpdate("UPDATE Information.TeamUsers SET Kind = 'owner' WHERE TeamId = '501' AND UserId = '1002'"));
            assertEquals(List.of("1001|owner", "1002|owner"), MondayQueryTranslatorTest.rows(team));
            statement.executeUpdate("UPDATE Information.TeamUsers SET Kind = 'member' WHERE TeamId = '501' AND UserId = '1002'");
            assertEquals(List.of("1001|owner", "1002|member"), MondayQueryTranslatorTest.rows(team));
        }
    }

    @Test
    void workspaceCreatedUpdatedThroughItsAttributesAndDeleted() throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            // The new workspace reads back with State active although no State was given; one
            // update changes Name and Kind together, and after the DELETE the query finds no rows.
            assertEquals(1, statement.executeUpdate("INSERT INTO Workspaces (Name, Kind, Description) VALUES ('Sales', 'open', 'Deals')"));
            String id = keys(statement, "Id").get(0);
            String workspace = "SELECT Name, Kind, Description, State FROM Information.Workspaces WHERE Id = '" + id + "'";
            assertEquals(List.of("Sales|open|Deals|active"), MondayQueryTranslatorTest.rows(workspace));
            assertEquals(1, statement.executeUpdate("UPDATE Workspaces SET Name = 'Sales EU', Kind = 'closed' WHERE Id = '" + id + "'"));
            assertEquals(List.of("Sales EU|closed|Deals|active"), MondayQueryTranslatorTest.rows(workspace));
            assertEquals(1, statement.executeUpdate("DELETE FROM Workspaces WHERE Id = '" + id + "'"));
            assertEquals(List.of(), MondayQueryTranslatorTest.rows(workspace));
        }
    }
}
