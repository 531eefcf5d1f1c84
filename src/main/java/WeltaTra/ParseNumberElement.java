/*
 * Defines the element class for the rsb:number keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseNumberElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:number");

  ParseNumberElement (ParseContext context)
  {
    super (context);
  }
}
