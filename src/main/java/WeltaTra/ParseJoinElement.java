/*
 * Defines the element class for the rsb:join keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseJoinElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:join");

  ParseJoinElement (ParseContext context)
  {
    super (context);
  }
}
