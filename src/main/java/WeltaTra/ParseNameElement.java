/*
 * Defines the element class for the rsb:name keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseNameElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:name");

  ParseNameElement (ParseContext context)
  {
    super (context);
  }
}
