/*
 * Defines the element class for the rsb:message keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseMessageElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:message");

  ParseMessageElement (ParseContext context)
  {
    super (context);
  }
}
