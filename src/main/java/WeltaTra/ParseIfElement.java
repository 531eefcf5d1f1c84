/*
 * Defines the element class for the rsb:if keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseIfElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:if");

  ParseIfElement (ParseContext context)
  {
    super (context);
  }
}
