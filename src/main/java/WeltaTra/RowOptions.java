package WeltaTra;

/** What a cursor gives: at most maxRows rows (0: all of them). */
class RowOptions {
    private final int maxRows;

    RowOptions(int maxRows) {
        this.maxRows = maxRows;
    }

    public int getMaxRows() {
        return maxRows;
    }
}
