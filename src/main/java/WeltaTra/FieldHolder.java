package WeltaTra;

import java.util.Map;

/**
 * Writes one field, by its key, into a table of fields; type tells the kind of value (7: integer).
 */
public class FieldHolder {

    private final Object key;
    private final Map<Object, Object> table;
    private final int type;

    @SuppressWarnings("unchecked")
    public FieldHolder(Object key, Object hashtable, int type) {
        this.key = key;
        this.table = (Map<Object, Object>) hashtable;
        this.type = type;
    }

    public void setIntValue(int value) {
        table.put(key, Integer.valueOf(value));
    }
}
