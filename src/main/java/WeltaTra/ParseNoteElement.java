/*
 * Defines the element class for the rsb:note keyword, built from a ParseContext.
 */
package WeltaTra;

class ParseNoteElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:note");

  ParseNoteElement (ParseContext context)
  {
    super (context);
  }
}
