/*
 * Defines the element class for the rsb:form keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseFormElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:form");

  ParseFormElement (ParseContext context)
  {
    super (context);
  }
}
