/*
 * Element made for an rsb:data keyword, holding its parse context.
 */
package WeltaTra;

class ParseDataElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:data");

  ParseDataElement (ParseContext context)
  {
    super (context);
  }
}
