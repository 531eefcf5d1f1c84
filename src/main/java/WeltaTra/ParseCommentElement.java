/*
 * Element made for an rsb:comment keyword, holding its parse context.
 */
package WeltaTra;

class ParseCommentElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:comment");

  ParseCommentElement (ParseContext context)
  {
    super (context);
  }
}
