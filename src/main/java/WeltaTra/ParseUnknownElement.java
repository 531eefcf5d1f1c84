package WeltaTra;

/**
 * The element of a keyword from {@link KeywordRegistry}, which has no element of its own.
 */
class ParseUnknownElement extends ParseElement {
  ParseUnknownElement (ParseContext context)
  {
    super (context);
  }
}
