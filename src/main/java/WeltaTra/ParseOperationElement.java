/*
 * Defines the element class for the rsb:operation keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseOperationElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:operation");

  ParseOperationElement (ParseContext context)
  {
    super (context);
  }
}
