package WeltaTra;

import java.util.Hashtable;

/**
 * Keywords that scripts may use without an element of their own, with what they are for.
 */
class KeywordRegistry {
  private static final Hashtable<String, String> keywords = new Hashtable<String, String> ();

  static
  {
    keywords.put ("rsb:script", "Encloses the keywords of a script file.");
  }

  static Hashtable<String, String> getKeywords ()
  {
    return keywords;
  }
}
