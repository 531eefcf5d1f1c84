/*
 * Defines the element class for the rsb:variable keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseVariableElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:variable");

  ParseVariableElement (ParseContext context)
  {
    super (context);
  }
}
