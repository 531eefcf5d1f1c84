/*
 * Defines the element class for the rsb:option keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseOptionElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:option");

  ParseOptionElement (ParseContext context)
  {
    super (context);
  }
}
