package WeltaTra;

/** A limit on the rows a read returns. */
class ColumnLimit {
    enum ColumnLimitType {
        /** The limit of the read's result rows. */
        Ultimate
    }

    private final ColumnLimitType type;
    private final int count;

    /** count: the rows at most, -1 for all. */
    ColumnLimit(ColumnLimitType type, int count) {
        this.type = type;
        this.count = count;
    }

    public ColumnLimitType getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
