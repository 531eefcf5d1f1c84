/*
 * Defines the element class for the rsb:output keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseOutputElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:output");

  ParseOutputElement (ParseContext context)
  {
    super (context);
  }
}
