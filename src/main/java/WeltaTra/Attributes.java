package WeltaTra;

import java.util.TreeMap;

/** Named values (a mutation's column values, an operation's inputs), by name without regard to case. */
class Attributes {
  private final TreeMap<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  public String[] keys() {
    return values.keySet().toArray(new String[0]);
  }

  public String get(String name) {
    Object value = values.get(name);
    return value == null ? null : value.toString();
  }

  public void put(String name, Object value) {
    values.put(name, value);
  }

  /** The value as text: the name the operations read inputs with. */
  public String getString(String name) {
    return get(name);
  }

  public Object getObject(String name) {
    return values.get(name);
  }
}
