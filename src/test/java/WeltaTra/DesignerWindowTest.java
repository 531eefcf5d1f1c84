/*
 * Exercises parts of the designer window without displaying it. GroupRows is laid out from
 * ConnectionPropertyList.INSTANCE, and testConnection and catalog run against
 * stubs.MondayApiStandIn. The first test checks row order, that group header rows are read-only,
 * and that editing a value cell changes the URL. The second walks the catalog tree built from an
 * open connection and checks the message given for a rejected token.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.jupiter.api.Test;

/** The designer window's models and its Test Connection action, without showing the window. */
class DesignerWindowTest {

    @Test
    void groupRowsHeadEachCategoryInTheListsOrder() {
        GroupRows rows = new GroupRows(ConnectionPropertyList.INSTANCE);
        List<String> groups = new ArrayList<>();
        List<Object> names = new ArrayList<>();
        for (int row = 0; row < rows.getRowCount(); row++) {
            // Group header rows are those whose row object is a GroupRows.GroupRow; their value
            // column cannot be edited.
            if (rows.rowAt(row) instanceof GroupRows.GroupRow) {
                groups.add(rows.rowAt(row).toString());
                assertFalse(rows.isCellEditable(row, 1));
            }
            names.add(rows.getValueAt(row, 0));
        }
        assertEquals(List.of("Authentication", "OAuth", "SSL", "Firewall", "Proxy", "Logging", "Schema", "Caching", "Miscellaneous"), groups);
        // Each group header comes before its properties, so column 0 mixes header names and
        // property names.
        assertEquals(List.of("Authentication", "Schema", "AuthScheme", "APIToken", "URL", "OAuth", "InitiateOAuth"), names.subList(0, 7));
        assertFalse(names.contains("WebServerTimeout")); // not visible
        // Row 3 is APIToken, as the names list above shows.
        assertTrue(rows.isCellEditable(3, 1));
        rows.setValueAt("standin-api-token", 3, 1);
        // Only the property set here appears in the URL.
        assertEquals("jdbc:monday:APIToken=standin-api-token", rows.url());
    }

    @Test
    void testConnectionSucceedsWithTheTokenAndReportsTheError() throws Exception {
        stubs.MondayApiStandIn.start();
        try (Connection connection = DesignerWindow.testConnection("jdbc:monday:APIToken=standin-api-token")) {
            // catalog reads metadata from the open connection, so it runs inside the try, before
            // the connection is closed.
            DefaultMutableTreeNode catalog = DesignerWindow.catalog(connection);
            assertEquals("Monday", catalog.toString());
            assertEquals("[Information, AuditLog, Main workspace, Marketing]", Collections.list(catalog.children()).toString());
            // Information's first child is a view node, since views are listed before tables.
            assertTrue(((DefaultMutableTreeNode) catalog.getFirstChild().getChildAt(0)).getUserObject() instanceof ViewItem); // Information's views
            assertEquals("TABLE", ((TableItem) ((DefaultMutableTreeNode) catalog.getChildAt(2).getChildAt(0)).getUserObject()).getType());
            assertEquals("[Projects, ProjectsSubitems]", Collections.list(catalog.getChildAt(2).children()).toString());
        }
        // A rejected token surfaces the API's message as the SQLException message.
        assertEquals("Not Authenticated", assertThrows(SQLException.class,
                () -> DesignerWindow.testConnection("jdbc:monday:APIToken=wrong-token")).getMessage());
    }
}
