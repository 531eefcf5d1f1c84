package WeltaTra;

/** What a column expression is bound to: a column of a row set. */
interface ColumnBinding {
    /**
     * The column of the row set the expression is bound to.
     */
    Column getColumn();
}
