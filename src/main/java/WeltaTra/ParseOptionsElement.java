/*
 * Defines the element class for the rsb:options keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseOptionsElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:options");

  ParseOptionsElement (ParseContext context)
  {
    super (context);
  }
}
