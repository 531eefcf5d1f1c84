package WeltaTra;

/**
 * The element that {@link KeywordElementFactory} makes for a keyword.
 */
abstract class ParseElement {
  protected final ParseContext context;

  ParseElement (ParseContext context)
  {
    this.context = context;
  }
}
