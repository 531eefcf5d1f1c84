/*
 * Element made for an rsb:call keyword, holding its parse context.
 */
package WeltaTra;

class ParseCallElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:call");

  ParseCallElement (ParseContext context)
  {
    super (context);
  }
}
