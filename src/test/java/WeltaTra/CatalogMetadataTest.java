/*
 * Checks the DatabaseMetaData catalog the driver reports: schema names, table lists by schema and
 * type, and column lists with their types and read-only flags. Each test opens its own connections
 * with try-with-resources against stubs.MondayApiStandIn. URL properties switch between display
 * names and Id-based names, add user custom fields, or use a token whose account sees fewer
 * tables. The column helper flattens one result-set column into a comma-joined string, so whole
 * lists are compared in order.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CatalogMetadataTest {
    /**
     * Base URL; tests append ';Name=value' properties to it.
     */
    static final String URL = "jdbc:monday:APIToken=standin-api-token";

    @BeforeAll
    static void startStandIn() throws Exception {
        stubs.MondayApiStandIn.start();
    }

    /**
     * Reads the ResultSet to its end, so each call needs a fresh result; an empty result gives an
     * empty string.
     */
    static String column(ResultSet rows, String name) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rows.next())
            values.add(rows.getString(name));
        return String.join(",", values);
    }

    @Test
    void getSchemasListsTheFixedSchemasThenTheWorkspaces() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL)) {
            // The fixed Information and AuditLog schemas come first, then one schema per workspace
            // under its display name.
            assertEquals("Information,AuditLog,Main workspace,Marketing", column(connection.getMetaData().getSchemas(), "TABLE_SCHEM"));
        }
        try (Connection connection = DriverManager.getConnection(URL + ";UseDisplaySchemaNames=false")) {
            // With display schema names off, workspaces are named Workspace_ followed by a number,
            // while the fixed schemas keep their names.
            assertEquals("Information,AuditLog,Workspace_201,Workspace_202", column(connection.getMetaData().getSchemas(), "TABLE_SCHEM"));
        }
    }

    @Test
    void getTablesListsTheDefinedTablesAndTheActiveBoardsOfAWorkspace() throws Exception {
        // Both strings end or join with commas, so concatenating them gives the full list; the
        // views are listed before the tables.
        String views = "ActivityLogs,Assets,AuditLogs,";
        String tables = "BoardDocBlocks,BoardDocs,Boards,Columns,Folders,Groups,Tags,TeamUsers,Teams,UpdateViewers,Updates,UserCustomFieldMetas,Users,Webhooks,"
                + "Workspaces";
        try (Connection connection = DriverManager.getConnection(URL)) {
            DatabaseMetaData meta = connection.getMetaData();
            // A null types filter returns the views and the tables together.
            assertEquals(views + tables, column(meta.getTables(null, "Information", null, null), "TABLE_NAME"));
            // Asking for TABLE drops the views, and it also drops UpdateViewers and
            // UserCustomFieldMetas, so those two are reported under some other type.
            assertEquals(tables.replace("UpdateViewers,", "").replace("UserCustomFieldMetas,", ""), column(meta.getTables(null, "Information", null, new String[] { "TABLE" }), "TABLE_NAME"));
            // A workspace schema lists its boards, here the Projects board and its subitems board.
            assertEquals("Projects,ProjectsSubitems", column(meta.getTables(null, "Main workspace", null, null), "TABLE_NAME"));
            // An unknown schema raises an SQLException instead of returning an empty list.
            assertEquals("The schema name 'Nowhere' is invalid.", assertThrows(SQLException.class, () -> meta.getTables(null, "Nowhere", null, null)).getMessage());
        }
        // the low-budget token's account is of the pro tier: a non-enterprise account does not see the enterprise tables
        try (Connection connection = DriverManager.getConnection("jdbc:monday:APIToken=standin-low-budget-token")) {
            // AuditLogs is missing but ActivityLogs and Assets remain, so only that one view is
            // left out for this account.
            assertEquals("ActivityLogs,Assets," + tables, column(connection.getMetaData().getTables(null, "Information", null, null), "TABLE_NAME"));
        }
        try (Connection connection = DriverManager.getConnection(URL + ";UseDisplayTableNames=false;UseDisplaySchemaNames=false")) {
            // With both display-name options off, boards are named Board_ followed by a number.
            assertEquals("Board_101,Board_102", column(connection.getMetaData().getTables(null, "Workspace_201", null, null), "TABLE_NAME"));
        }
    }

    @Test
    void getColumnsListsSchemaColumnsAndExpandsBoardColumns() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL + ";IncludeCustomFields=true")) {
            DatabaseMetaData meta = connection.getMetaData();
            // Columns come in their defined order, not alphabetically.
            assertEquals("Id,Name,Description,State,BoardKind,Type,WorkspaceId,BoardFolderId,ItemTerminology,Permissions,CreatorId,CreatedAt,UpdatedAt,Url",
                    column(meta.getColumns(null, "Information", "Boards", null), "COLUMN_NAME"));
            // The fourth argument filters by column name, so only the Name row of Assets is read.
            assertEquals("true", column(meta.getColumns(null, "Information", "Assets", "Name"), "IS_READONLY"));
            // With IncludeCustomFields=true, the account's custom fields follow the fixed Users
            // columns.
            assertTrue(column(meta.getColumns(null, "Information", "Users", null), "COLUMN_NAME").endsWith(",Url,TeamsIds,Department,Start date"));
            // After the fixed item columns, several board columns expand into a pair, such as
            // Status with StatusIndex and TimelineFrom with TimelineTo.
            assertEquals("Id,BoardId,Project,GroupId,GroupTitle,State,CreatorId,CreatedAt,UpdatedAt,Email,Url,RelativeLink,AssetsIds,Status,StatusIndex,Code,Notes,"
                    + "Due date,Budget,Approved,Owner,Channel,Contact,ContactLabel,Site,SiteText,Phone,PhoneCountry,TimelineFrom,TimelineTo,Start time,Priority,Tags,Files",
                    column(meta.getColumns(null, "Main workspace", "Projects", null), "COLUMN_NAME"));
            // Budget is reported with the decimal type.
            assertEquals("decimal", column(meta.getColumns(null, "Main workspace", "Projects", "Budget"), "TYPE_NAME"));
            // Subitem rows carry ParentItemId and have none of the group columns of Projects.
            assertEquals("Id,BoardId,Subitem,State,CreatorId,CreatedAt,UpdatedAt,Email,Url,RelativeLink,AssetsIds,ParentItemId,Status,StatusIndex,Hours,Owner",
                    column(meta.getColumns(null, "Main workspace", "ProjectsSubitems", null), "COLUMN_NAME"));
        }
        try (Connection connection = DriverManager.getConnection(URL + ";UseDisplayColumnNames=false")) {
            // With display column names off, the names are the board's column ids, and the pattern
            // status% matches both columns that start with status.
            assertEquals("status,statusIndex", column(connection.getMetaData().getColumns(null, "Marketing", "Campaigns", "status%"), "COLUMN_NAME"));
        }
    }
}
