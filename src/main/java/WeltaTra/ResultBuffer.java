package WeltaTra;

import java.util.Arrays;

/** The kept rows of a call, fetched batch by batch: the call's first columns of each row. */
class ResultBuffer {
    private final MemoryRows rows;
    private final Column[] columns;
    private final int batchSize;
    private RowBatch batch = new RowBatch();

    ResultBuffer(MemoryRows rows, int columnCount, int batchSize) {
        this.rows = rows;
        this.columns = Arrays.copyOf(rows.getColumns(), Math.min(columnCount, rows.getColumnCount()));
        this.batchSize = batchSize;
    }

    /** Fetches the next batch (first: the first batch, from the first row again); false when no row is left. */
    public boolean fetchNext(boolean first) {
        if (first) {
            rows.resetToRow(-1);
        }
        batch = new RowBatch();
        while (batch.size() < batchSize && rows.next()) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = rows.getValue(i);
            }
            batch.add(new Row(columns, values));
        }
        return !batch.isEmpty();
    }

    public RowBatch currentBatch() {
        return batch;
    }

    /** Ends the fetch; release: the kept rows are let go too. */
    public void close(boolean release) {
        batch = new RowBatch();
        if (release) {
            rows.close();
        }
    }

    public int getColumnCount() {
        return columns.length;
    }

    public Column[] getColumns() {
        return columns;
    }

    public void setOptions(RowOptions options) {
        rows.setOptions(options);
    }
}
