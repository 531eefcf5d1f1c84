package WeltaTra;

/**
 * An element that is told about the keywords written inside it.
 */
abstract class ParseParentElement extends ParseElement {
  ParseParentElement (ParseContext context)
  {
    super (context);
  }

  abstract void onChildAdded (ParseContext child) throws ParseException;

  // attributes without a prefix are the record's info: attributes; prefixed ones (other:...) keep their name
  static String recordKey (String attrName)
  {
    return attrName.indexOf (':') < 0 ? "info:" + attrName.toLowerCase () : attrName;
  }

  Record toRecord ()
  {
    Record record = new Record ();
    for (ParseAttribute attrib : context.attributes)
      record.add (recordKey (attrib.getName ()), attrib.getValue ());
    return record;
  }
}
