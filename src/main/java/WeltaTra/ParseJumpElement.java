/*
 * Defines the element class for the rsb:jump keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseJumpElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:jump");

  ParseJumpElement (ParseContext context)
  {
    super (context);
  }
}
