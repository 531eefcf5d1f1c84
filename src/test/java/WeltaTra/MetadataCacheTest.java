/*
 * Exercises the driver's DatabaseMetaData against MondayApiStandIn: the key and index rows of a
 * schema table and a board table, and the metadata cache kept on disk. With CacheMetadata on, a
 * listing is written under CacheLocation, read back while the service is stopped, and fetched
 * again once older than CacheTolerance allows. SchemaContext objects on two connections with the
 * same location see each other's cached records.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetadataCacheTest {
    /**
     * Every connection here uses the token that MondayApiStandIn accepts.
     */
    static final String URL = "jdbc:monday:APIToken=standin-api-token";

    @BeforeAll
    static void startStandIn() throws Exception {
        // Started once for the class; the cache test stops it and restarts it so later tests still
        // reach it.
        stubs.MondayApiStandIn.start();
    }

    @Test
    void primaryKeysAndIndexInfoListTheKeyColumnsOfSchemaAndBoardTables() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL)) {
            DatabaseMetaData meta = connection.getMetaData();
            // Each pair is schema then table; both must report exactly one key column, Id, with
            // sequence 1, and one unique ascending index entry on it.
            for (String[] table : new String[][] { { "Information", "Boards" }, { "Main workspace", "Projects" } }) {
                ResultSet keys = meta.getPrimaryKeys(null, table[0], table[1]);
                assertTrue(keys.next());
                assertEquals("Monday", keys.getString("TABLE_CAT"));
                assertEquals("Id", keys.getString("COLUMN_NAME"));
                assertEquals(1, keys.getObject("KEY_SEQ"));
                assertFalse(keys.next());
                // unique is true and approximate is false, so only unique indexes with exact
                // values are asked for.
                ResultSet index = meta.getIndexInfo(null, table[0], table[1], true, false);
                assertTrue(index.next());
                assertEquals(table[1], index.getString("TABLE_NAME"));
                assertEquals("Id", index.getString("COLUMN_NAME"));
                assertEquals(false, index.getObject("NON_UNIQUE"));
                assertEquals("A", index.getString("ASC_OR_DESC"));
                assertEquals(1, index.getObject("ORDINAL_POSITION"));
                assertFalse(index.next());
            }
        }
    }

    /**
     * Joins the table names of the workspace schema and then the Projects column names starting
     * with S, each followed by a comma. The column count tells the two result sets apart, so this
     * relies on getTables returning exactly five columns and getColumns a different number.
     */
    static String list(DatabaseMetaData meta) throws SQLException {
        StringBuilder sb = new StringBuilder();
        for (ResultSet rows : new ResultSet[] { meta.getTables(null, "Main workspace", null, null), meta.getColumns(null, "Main workspace", "Projects", "S%") }) {
            while (rows.next()) {
                sb.append(rows.getString(rows.getMetaData().getColumnCount() == 5 ? "TABLE_NAME" : "COLUMN_NAME")).append(',');
            }
        }
        return sb.toString();
    }

    @Test
    void cachedMetadataIsReadWithoutTheServiceUntilItExpires(@TempDir Path dir) throws Exception {
        // TempDir gives each run an empty folder, so the first connection has to fetch from the
        // service and write MetadataRecordTable.txt there.
        String url = URL + ";CacheMetadata=true;CacheLocation=" + dir;
        String listed;
        try (Connection connection = DriverManager.getConnection(url)) {
            listed = list(connection.getMetaData());
        }
        assertEquals("Projects,ProjectsSubitems,State,Status,StatusIndex,Site,SiteText,Start time,", listed);
        assertTrue(Files.exists(dir.resolve("MetadataRecordTable.txt")));
        // With the service stopped, an equal listing from a new connection must come from the
        // cache file.
        stubs.MondayApiStandIn.stop();
        try {
            try (Connection connection = DriverManager.getConnection(url)) {
                assertEquals(listed, list(connection.getMetaData()));
            }
            // After 1.1 seconds the cached listing is older than CacheTolerance=1 allows, so the
            // driver goes back to the stopped service and the listing fails with SQLException.
            Thread.sleep(1100);
            try (Connection connection = DriverManager.getConnection(url + ";CacheTolerance=1")) {
                assertThrows(SQLException.class, () -> list(connection.getMetaData()));
            }
        } finally {
            // Restarted in finally so a failed assertion above does not leave later tests without
            // the service.
            stubs.MondayApiStandIn.start();
        }
        // With the service back, the stale cache is fetched again and gives the same listing.
        try (Connection connection = DriverManager.getConnection(url + ";CacheTolerance=1")) {
            assertEquals(listed, list(connection.getMetaData()));
        }
    }

    @Test
    void cachedRecordsKeepTheirTextAndAreSeenByAnotherConnection(@TempDir Path dir) throws Exception {
        String url = URL + ";CacheMetadata=true;CacheLocation=" + dir;
        // Description holds a tab, a newline and a backslash before N, and Values holds two
        // entries, to check that the cache file keeps control characters, backslashes and repeated
        // names.
        Record record = new Record();
        record.add("Description", "tab\there\nnew line \\N");
        record.add("Values", "a");
        record.add("Values", "b");
        try (Connection first = DriverManager.getConnection(url); Connection second = DriverManager.getConnection(url)) {
            SchemaContext one = new SchemaContext((MondayConnection) first);
            SchemaContext two = new SchemaContext((MondayConnection) second);
            one.records("Columns", null, "S", "T", () -> List.of(record));
            // The supplier throws, so this read passes only if the second connection finds the
            // record the first one cached under the same arguments.
            Record read = two.records("Columns", null, "S", "T", () -> { throw new SQLException("not cached"); }).get(0);
            assertEquals("tab\there\nnew line \\N", read.get("Description"));
            assertEquals("b", read.getAt("Values", 1));
            // The reverse direction: the second connection caches under V, and the first one's
            // empty supplier is not what comes back, since one record is returned.
            two.records("Columns", null, "S", "V", () -> List.of(record));
            assertEquals(1, one.records("Columns", null, "S", "V", () -> List.of()).size());
        }
    }
}
