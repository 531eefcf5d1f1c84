/*
 * Element made for an rsb:entry keyword, holding its parse context.
 */
package WeltaTra;

class ParseEntryElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:entry");

  ParseEntryElement (ParseContext context)
  {
    super (context);
  }
}
