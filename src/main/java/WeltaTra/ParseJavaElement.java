/*
 * Defines the element class for the rsb:java keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseJavaElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:java");

  ParseJavaElement (ParseContext context)
  {
    super (context);
  }
}
