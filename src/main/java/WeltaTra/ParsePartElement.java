/*
 * Defines the element class for the rsb:part keyword, built from a ParseContext.
 */
package WeltaTra;

class ParsePartElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:part");

  ParsePartElement (ParseContext context)
  {
    super (context);
  }
}
