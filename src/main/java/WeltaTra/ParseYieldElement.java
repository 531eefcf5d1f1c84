/*
 * Defines the element class for the rsb:yield keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseYieldElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:yield");

  ParseYieldElement (ParseContext context)
  {
    super (context);
  }
}
