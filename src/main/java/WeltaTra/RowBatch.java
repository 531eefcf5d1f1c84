package WeltaTra;

import java.util.ArrayList;

/** A batch of rows fetched at once, read one after the other. */
class RowBatch extends ArrayList<Row> {
    private int next;

    /** The next row of the batch; null past the last. */
    public Row nextRow() {
        return next < size() ? get(next++) : null;
    }
}
