/*
 * Defines the element class for the rsb:window keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseWindowElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:window");

  ParseWindowElement (ParseContext context)
  {
    super (context);
  }
}
