/*
 * Element made for an rsb:command keyword, holding its parse context.
 */
package WeltaTra;

class ParseCommandElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:command");

  ParseCommandElement (ParseContext context)
  {
    super (context);
  }
}
