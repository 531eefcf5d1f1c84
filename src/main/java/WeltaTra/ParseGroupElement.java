/*
 * Defines the element class for the rsb:group keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseGroupElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:group");

  ParseGroupElement (ParseContext context)
  {
    super (context);
  }
}
