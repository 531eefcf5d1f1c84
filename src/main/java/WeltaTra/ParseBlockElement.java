package WeltaTra;

/**
 * rsb:block, or an rsb:options with op... attributes standing for an operation block.
 */
class ParseBlockElement extends ParseElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:block");
  private boolean operationBlock;

  ParseBlockElement (ParseContext context)
  {
    super (context);
  }

  void setOperationBlock (boolean operationBlock)
  {
    this.operationBlock = operationBlock;
  }
}
