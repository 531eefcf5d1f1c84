/*
 * Defines the element class for the rsb:include keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseIncludeElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:include");

  ParseIncludeElement (ParseContext context)
  {
    super (context);
  }
}
