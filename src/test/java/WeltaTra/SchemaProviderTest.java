/*
 * Reads table scripts with SchemaProvider from the /scripts test resource folder and, when no
 * folder is given, from the shipped scripts. resolveTable names a file, and readSchema turns it
 * into records: the first for the table, then one per field, keyed as prefix:name. listTables
 * returns one record per table file, under rsb:filename.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SchemaProviderTest {
    final SchemaProvider provider;

    SchemaProviderTest() throws Exception {
        // The folder is the resources' /scripts directory as a file-system path.
        provider = new SchemaProvider(null, Paths.get(getClass().getResource("/scripts").toURI()).toString());
    }

    @Test
    void readsTheTableThenOneRecordPerField() throws Exception {
        List<Record> records = provider.readSchema(provider.resolveTable("Boards.rsd"));
        // The table record plus three field records: Id, State and an input.
        assertEquals(4, records.size());
        Record table = records.get(0);
        assertEquals("Boards", table.get("info:title"));
        assertEquals("get,post", table.get("info:methods"));
        // The table record carries no info:type.
        assertNull(table.get("info:type"));
        assertEquals("true", table.get("other:BoardsOrderBySupported"));
        assertEquals("{'path':'/boards'}", table.get("other:possiblePaths"));
        Record id = records.get(1);
        assertEquals("Id", id.get("info:name"));
        assertEquals("data", id.get("info:type"));
        assertEquals("true", id.get("info:iskey"));
        assertEquals("id", id.get("other:mondayid"));
        Record state = records.get(2);
        // A repeated attribute keeps each value in order; getAt with index 1 gives the second.
        assertEquals(2, state.count("info:value"));
        assertEquals("archived", state.getAt("info:value", 1));
        assertEquals("input", records.get(3).get("info:type"));
    }

    @Test
    void readsRuleFilesAndListsSchemaFiles() throws Exception {
        assertEquals("Information", provider.readSchema(provider.resolveTable("Boards.rsb")).get(0).get("other:schema"));
        // A missing rule file yields no records rather than an error.
        assertTrue(provider.readSchema(provider.resolveTable("Missing.rsb")).isEmpty());
        List<Record> tables = provider.listTables();
        // Only the .rsd file is listed; the .rsb files beside it are not.
        assertEquals(1, tables.size());
        assertEquals("Boards.rsd", tables.get(0).get("rsb:filename"));
    }

    @Test
    void shippedScriptsReadWithTheTableDefinitions() throws Exception {
        // With a null folder, the provider reads its shipped scripts.
        SchemaProvider shipped = new SchemaProvider(null, null);
        List<String> names = new ArrayList<>();
        for (Record file : shipped.listTables()) {
            names.add(file.get("rsb:filename"));
            List<Record> records = shipped.readSchema(shipped.resolveTable(file.get("rsb:filename")));
            // Every shipped file must give a table record with info:methods and at least one more
            // record.
            assertTrue(records.size() > 1 && records.get(0).get("info:methods") != null, file.get("rsb:filename"));
        }
        // Each of these tables must be shipped under the Information_ prefix.
        for (String table : "Boards Workspaces Columns Groups Users Teams TeamUsers Tags Updates Assets UserCustomFieldMetas ActivityLogs AuditLogs".split(" ")) {
            assertTrue(names.contains("Information_" + table + ".rsd"), table);
        }
        assertTrue(names.containsAll(List.of("TEMPLATE_Board.rsd", "TEMPLATE_ColumnValues.rsd")));
        List<Record> users = shipped.readSchema(shipped.resolveTable("Information_Users.rsd"));
        assertEquals("get,merge", users.get(0).get("info:methods"));
        assertEquals("Get a collection of users.", users.get(0).get("info:description"));
        // Record 6 is the sixth field of Users, since record 0 is the table.
        assertEquals("EQUAL,NOT_EQUAL:kind", users.get(6).get("other:filtername"));
        assertEquals("true", shipped.readSchema(shipped.resolveTable("Information_AuditLogs.rsd")).get(0).get("other:isEnterprise"));
    }

    @Test
    void stopsAtAnElementThatIsNoKeyword() {
        // Bad.rsb holds an attr element, which is no keyword, so reading stops with a
        // ParseException.
        ParseException e = assertThrows(ParseException.class, () -> provider.readSchema(provider.resolveTable("Bad.rsb")));
        assertEquals("Could not recognize the keyword 'attr'. Please verify the keyword name.", e.getMessage());
    }
}
