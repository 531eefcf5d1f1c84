/*
 * Defines the element class for the rsb:set keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseSetElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:set");

  ParseSetElement (ParseContext context)
  {
    super (context);
  }
}
