/*
 * Defines the element class for the rsb:user keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseUserElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:user");

  ParseUserElement (ParseContext context)
  {
    super (context);
  }
}
