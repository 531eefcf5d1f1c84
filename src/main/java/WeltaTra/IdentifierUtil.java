package WeltaTra;

/** Identifiers as SQL writes them. */
class IdentifierUtil {
  /** The name without its quotes ([name], "name" or `name`). */
  static String normalize(String name) {
    if (name != null && name.length() > 1 && "[\"`".indexOf(name.charAt(0)) >= 0 && name.charAt(name.length() - 1) == "]\"`".charAt("[\"`".indexOf(name.charAt(0)))) {
      return name.substring(1, name.length() - 1);
    }
    return name;
  }
}
