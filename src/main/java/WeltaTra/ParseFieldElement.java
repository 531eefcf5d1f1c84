package WeltaTra;

/**
 * rsb:field: the record of one column (info:type "data" unless the field says otherwise);
 * each rsb:set inside it adds a value to one of its attributes (attr="value" value="x").
 */
class ParseFieldElement extends ParseParentElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:field");
  private final Record record;

  ParseFieldElement (ParseContext context)
  {
    super (context);
    record = toRecord ();
    if (record.count ("info:type") == 0)
      record.add ("info:type", "data");
  }

  void onChildAdded (ParseContext child) throws ParseException
  {
    if (child.element instanceof ParseSetElement && child.getAttribute ("attr") == null)
      throw new ParseException ("rsb:parse", "The attribute 'attr' of '" + child.getName () + "' is missing.", child);
    if (child.element instanceof ParseSetElement)
      record.add (recordKey (child.getAttribute ("attr")), child.getAttribute ("value"));
  }

  Record getRecord ()
  {
    return record;
  }
}
