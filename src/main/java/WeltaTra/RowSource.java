package WeltaTra;

/** Rows as a cursor gives them: the rows at hand, their count when known, a way back to a row, and its options. */
interface RowSource extends Rows {
    int size();

    boolean wasNull() throws Exception;

    /** The number of rows, -1 when not known. */
    int getRowCount() throws Exception;

    /** Moves back to the row (-1: before the first); false when the rows cannot go there. */
    boolean resetToRow(int rowIndex) throws Exception;

    int getColumnCount();

    /** The value of a column of the current row in the column's own type. */
    Object getObject(int columnIndex) throws Exception;

    void setOptions(RowOptions options);

    @Override
    default Object getValue(int ordinal) throws Exception {
        return getObject(ordinal);
    }
}
