package WeltaTra;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Schema elements looked up by table and name (without regard to case); an entry is dropped when its element changes. */
class ElementCache {
    private static final Map<String, SchemaElement> ELEMENTS = new ConcurrentHashMap<>();

    private static String key(String elementName, TableRef table) {
        return (table + "/" + elementName).toLowerCase(Locale.ROOT);
    }

    public static SchemaElement get(String elementName, TableRef table) {
        return ELEMENTS.get(key(elementName, table));
    }

    public static void put(SchemaElement element) {
        ELEMENTS.put(key(element.getElementName(), element.getTableKey()), element);
    }

    public static void invalidate(String elementName, TableRef table) {
        ELEMENTS.remove(key(elementName, table));
    }
}
