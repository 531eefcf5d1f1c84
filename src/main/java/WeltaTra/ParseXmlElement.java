/*
 * Defines the element class for the rsb:xml keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseXmlElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:xml");

  ParseXmlElement (ParseContext context)
  {
    super (context);
  }
}
