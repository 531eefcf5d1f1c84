/*
 * Drives ResourceColumnsTable through handleProperty. A PropertyRequest with a null value reads a
 * property, one with a value sets it, and its index picks an entry in a list property. The tests
 * check defaults, that set values read back, that reset restores the defaults, and how
 * out-of-range indexes and unknown names fail.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ResourceColumnsTableTest {
    final ResourceColumnsTable table = new ResourceColumnsTable(null, null);

    String get(String name, int index) throws PropertyException {
        return table.handleProperty(new PropertyRequest(name, index, null));
    }

    void set(String name, int index, String value) throws PropertyException {
        table.handleProperty(new PropertyRequest(name, index, value));
    }

    @Test
    void keepsListParamsAndResourceColumns() throws Exception {
        // The default holds before anything is set.
        assertEquals("?search=*", get("ListSitesParams", 0));
        set("ListSitesParams", 0, "?search=Sales");
        set("IncludeResourceColumns", 0, "True");
        set("ResourceColumnsCount", 0, "2");
        set("ResourceColumnsName", 1, "Dept");
        set("ResourceColumnsValue", 1, "Ops");
        assertEquals("?search=Sales", get("ListSitesParams", 0));
        assertEquals("True", get("IncludeResourceColumns", 0));
        assertEquals("2", get("ResourceColumnsCount", 0));
        assertEquals("Dept", get("ResourceColumnsName", 1));
        assertEquals("Ops", get("ResourceColumnsValue", 1));
        // reset brings back "?search=*", False and a count of 0.
        table.reset();
        assertEquals("?search=*", get("ListSitesParams", 0));
        assertEquals("False", get("IncludeResourceColumns", 0));
        assertEquals("0", get("ResourceColumnsCount", 0));
    }

    @Test
    void rejectsIndexesOutsideTheListsAndUnknownProperties() throws Exception {
        set("ResourceColumnsCount", 0, "1");
        String[][] requests = {{"SitesDisplayName", "0"}, {"ResourceColumnsName", "1"}, {"ResourceColumnsValue", "-1"}};
        for (String[] r : requests) {
            PropertyException e = assertThrows(PropertyException.class, () -> get(r[0], Integer.parseInt(r[1])));
            // 0x25d is 605.
            assertEquals(0x25d, e.getCode());
            assertEquals("Invalid index.", e.getMessage());
        }
        // An unknown property also throws; only the exception type is checked.
        assertThrows(PropertyException.class, () -> get("Sites", 0));
    }
}
