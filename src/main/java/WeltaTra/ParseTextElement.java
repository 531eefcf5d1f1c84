/*
 * Defines the element class for the rsb:text keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseTextElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:text");

  ParseTextElement (ParseContext context)
  {
    super (context);
  }
}
