/*
 * Element made for an rsb:define keyword, holding its parse context.
 */
package WeltaTra;

class ParseDefineElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:define");

  ParseDefineElement (ParseContext context)
  {
    super (context);
  }
}
