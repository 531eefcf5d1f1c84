package WeltaTra;

/** A cursor over rows: next() moves to the next row, getValue reads a column of the current row. */
interface Rows {
    boolean next() throws Exception;

    Object getValue(int ordinal) throws Exception;

    Column[] getColumns() throws Exception;

    void close() throws Exception;
}
