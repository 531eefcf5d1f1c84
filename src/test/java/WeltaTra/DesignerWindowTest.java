package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The designer window's models and its Test Connection action, without showing the window. */
class DesignerWindowTest {

    @Test
    void groupRowsHeadEachCategoryInTheListsOrder() {
        GroupRows rows = new GroupRows(ConnectionPropertyList.INSTANCE);
        List<String> groups = new ArrayList<>();
        List<Object> names = new ArrayList<>();
        for (int row = 0; row < rows.getRowCount(); row++) {
            if (rows.rowAt(row) instanceof GroupRows.GroupRow) {
                groups.add(rows.rowAt(row).toString());
                assertFalse(rows.isCellEditable(row, 1));
            }
            names.add(rows.getValueAt(row, 0));
        }
        assertEquals(List.of("Authentication", "OAuth", "SSL", "Firewall", "Proxy", "Logging", "Schema", "Caching", "Miscellaneous"), groups);
        assertEquals(List.of("Authentication", "Schema", "AuthScheme", "APIToken", "URL", "OAuth", "InitiateOAuth"), names.subList(0, 7));
        assertFalse(names.contains("WebServerTimeout")); // not visible
        assertTrue(rows.isCellEditable(3, 1));
        rows.setValueAt("standin-api-token", 3, 1);
        assertEquals("jdbc:monday:APIToken=standin-api-token", rows.url());
    }

    @Test
    void testConnectionSucceedsWithTheTokenAndReportsTheError() throws Exception {
        stubs.MondayApiStandIn.start();
        DesignerWindow.testConnection("jdbc:monday:APIToken=standin-api-token").close();
        assertEquals("Not Authenticated", assertThrows(SQLException.class,
                () -> DesignerWindow.testConnection("jdbc:monday:APIToken=wrong-token")).getMessage());
    }
}
