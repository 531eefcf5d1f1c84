/*
 * Defines the element class for the rsb:header keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseHeaderElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:header");

  ParseHeaderElement (ParseContext context)
  {
    super (context);
  }
}
