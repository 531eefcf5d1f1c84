/*
 * Defines the element class for the rsb:property keyword, built from a ParseContext.
 */
package WeltaTra;

class ParsePropertyElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:property");

  ParsePropertyElement (ParseContext context)
  {
    super (context);
  }
}
