package WeltaTra;

/** Rows of a kind (the join level they come from), as key lists read them. */
interface RowSet extends Rows {
   int getKind();
}
