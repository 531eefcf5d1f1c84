/*
 * Checks that a ColumnSet clone keeps item values as they were when cloned, and that
 * IntegerFieldHolder writes into the table it wraps.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class ColumnSetTest {
    @Test
    void cloneCopiesTheItems() throws Exception {
        ColumnSet set = new ColumnSet();
        Item item = new Item();
        item.put("Name", "Id");
        set.addItem(item);
        ColumnSet copy = (ColumnSet) set.clone();
        // Changing the original item after cloning must not show in the copy, so clone cannot
        // share the Item instance.
        item.put("Name", "Changed");
        Vector<Entry> items = new Vector<>();
        copy.collectItems(items);
        assertEquals(1, items.size());
        assertEquals("Id", items.get(0).getSecond());
    }

    @Test
    void integerFieldHolderWritesItsField() {
        Hashtable<Object, Object> fields = new Hashtable<>();
        new IntegerFieldHolder("Limit", fields).setLimit(25);
        // The value is stored as an Integer under the holder's field name.
        assertEquals(25, fields.get("Limit"));
    }
}
