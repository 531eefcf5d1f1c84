package WeltaTra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Schema elements looked up by table and name; an entry is dropped when its element changes. */
class ElementCache {
    private static final Map<String, SchemaElement> ELEMENTS = new ConcurrentHashMap<>();

    public static void invalidate(String elementName, TableKey table) {
        ELEMENTS.remove(table + "/" + elementName);
    }
}
