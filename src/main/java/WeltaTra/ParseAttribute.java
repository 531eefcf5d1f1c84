package WeltaTra;

/**
 * One attribute of a keyword, as written in the script.
 */
class ParseAttribute {
  private final String name;
  private final String value;

  ParseAttribute (String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  String getName ()
  {
    return name;
  }

  String getValue ()
  {
    return value;
  }
}
