package WeltaTra;

/**
 * The keywords that one kind of {@link ParseElement} stands for.
 */
class KeywordSet {
  private final String[] keywords;

  KeywordSet (String... keywords)
  {
    this.keywords = keywords;
  }

  boolean matches (String keyword)
  {
    for (String k : keywords)
      if (k.equalsIgnoreCase (keyword))
        return true;
    return false;
  }
}
