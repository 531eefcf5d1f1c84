/*
 * Defines the element class for the rsb:update keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseUpdateElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:update");

  ParseUpdateElement (ParseContext context)
  {
    super (context);
  }
}
