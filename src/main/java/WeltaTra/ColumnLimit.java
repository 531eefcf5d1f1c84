package WeltaTra;

/** A limit on the rows a read returns. */
class ColumnLimit {
    enum ColumnLimitType {
        /** The limit of the read's result rows; of a pushed condition's values. */
        Ultimate,
        /** The values of a pushed IN list. */
        RestrictedIn,
        /** The values of a pushed IN (SELECT ...), read first. */
        EvaluativeIn
    }

    private final ColumnLimitType type;
    private final int count;

    /** No count: all. */
    ColumnLimit(ColumnLimitType type) {
        this(type, -1);
    }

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
