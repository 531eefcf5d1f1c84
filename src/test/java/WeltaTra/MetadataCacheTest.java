package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class MetadataCacheTest {
    static final String URL = "jdbc:monday:APIToken=standin-api-token";

    @Test
    void primaryKeysAndIndexInfoListTheKeyColumns() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL)) {
            DatabaseMetaData meta = connection.getMetaData();
            ResultSet keys = meta.getPrimaryKeys(null, "Information", "Boards");
            assertTrue(keys.next());
            assertEquals("Monday", keys.getString("TABLE_CAT"));
            assertEquals("Id", keys.getString("COLUMN_NAME"));
            assertEquals((short) 1, keys.getObject("KEY_SEQ"));
            assertFalse(keys.next());
            ResultSet index = meta.getIndexInfo(null, "Information", "Boards", true, false);
            assertTrue(index.next());
            assertEquals("Boards", index.getString("TABLE_NAME"));
            assertEquals("Id", index.getString("COLUMN_NAME"));
            assertEquals(false, index.getObject("NON_UNIQUE"));
            assertEquals("A", index.getString("ASC_OR_DESC"));
            assertEquals((short) 1, index.getObject("ORDINAL_POSITION"));
            assertFalse(index.next());
        }
    }
}
