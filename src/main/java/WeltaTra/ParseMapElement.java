/*
 * Defines the element class for the rsb:map keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseMapElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:map");

  ParseMapElement (ParseContext context)
  {
    super (context);
  }
}
