package WeltaTra;

import java.util.Vector;

/**
 * A keyword met while reading a script: its name as written, its attributes,
 * the enclosing keyword and the element made for it.
 */
class ParseContext {
  ParseElement element;
  final Vector<ParseAttribute> attributes = new Vector<ParseAttribute> ();
  private final String name;
  private final ParseContext parent;

  ParseContext (String name, ParseContext parent)
  {
    this.name = name;
    this.parent = parent;
  }

  String getName ()
  {
    return name;
  }

  // keywords are matched in lower case: rsb:table, rsb:field, ...
  String getKeyword ()
  {
    return name.toLowerCase ();
  }

  ParseContext getParent ()
  {
    return parent;
  }

  String getAttribute (String attrName)
  {
    for (ParseAttribute attrib : attributes)
      if (attrib.getName ().equalsIgnoreCase (attrName))
        return attrib.getValue ();
    return null;
  }
}
