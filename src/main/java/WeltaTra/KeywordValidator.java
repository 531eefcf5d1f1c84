package WeltaTra;

/**
 * Tells whether a name is written as a keyword: "rsb:" and a name that starts with a letter.
 */
class KeywordValidator {
  static boolean isValidKeyword (String name)
  {
    return name != null && name.matches ("(?i)rsb:[a-z][a-z0-9_]*");
  }
}
