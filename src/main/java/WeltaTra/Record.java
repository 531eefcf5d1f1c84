package WeltaTra;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * A row of named attributes; names are matched without regard to case and one name may hold several values.
 */
public class Record {
    /**
     * Keys ignore case: "Id" and "ID" share one list, and names() come out in case-insensitive
     * order.
     */
    private final TreeMap<String, ArrayList<String>> values = new TreeMap<String, ArrayList<String>>(String.CASE_INSENSITIVE_ORDER);
    private String[] keys = new String[0];
    private boolean includeAll;

    public void add(String name, String value) {
        // Appends, so a repeated value is kept, in the order it was added.
        values.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
    }

    /** Sets the value of name, replacing those it had. */
    public void set(String name, String value) {
        values.remove(name);
        add(name, value);
    }

    // the first value of the attribute, or null when it is missing
    public String get(String name) {
        // Checking count first keeps a missing name from reaching getAt, which would throw.
        return count(name) == 0 ? null : getAt(name, 0);
    }

    /** The value of name as a whole number; 0 when it has none. */
    public int getInt(String name) {
        return StringUtils.toInt(get(name), 0);
    }

    public int count(String name) {
        ArrayList<String> list = values.get(name);
        return list == null ? 0 : list.size();
    }

    /**
     * The name must be present and index must be below count(name).
     */
    public String getAt(String name, int index) {
        return values.get(name).get(index);
    }

    // names matching a pattern where * stands for any characters, e.g. "other:*"
    public String[] keysMatching(String pattern) {
        // Quotes the whole pattern, then turns each * into a break in the quoting around .*. For
        // example, "other:*" becomes \Qother:\E.*\Q\E.
        Pattern p = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
        ArrayList<String> matching = new ArrayList<String>();
        for (String name : values.keySet()) {
            if (p.matcher(name).matches()) {
                matching.add(name);
            }
        }
        return matching.toArray(new String[0]);
    }

    /** The names of the row's attributes. */
    public String[] names() {
        return values.keySet().toArray(new String[0]);
    }

    public void clear() {
        values.clear();
    }

    /** The names of the row's key values. */
    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    /** Whether the row is kept even without values of its keys. */
    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }
}
