/*
 * Defines the element class for the rsb:unit keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseUnitElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:unit");

  ParseUnitElement (ParseContext context)
  {
    super (context);
  }
}
