package WeltaTra;

import java.util.ArrayList;

/**
 * rsb:table: the record of the table from its attributes, then the record of each rsb:field inside it.
 */
class ParseTableElement extends ParseParentElement {
  static final KeywordSet KEYWORDS = new KeywordSet ("rsb:table");
  private final ArrayList<Record> records = new ArrayList<Record> ();

  ParseTableElement (ParseContext context)
  {
    super (context);
    records.add (toRecord ());
  }

  void onChildAdded (ParseContext child)
  {
    if (child.element instanceof ParseFieldElement)
      records.add (((ParseFieldElement)child.element).getRecord ());
  }

  ArrayList<Record> getRecords ()
  {
    return records;
  }
}
