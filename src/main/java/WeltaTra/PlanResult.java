package WeltaTra;

/** What a lookup plan gives: the detail rows it read, or the condition (and its text) that reads them. */
class PlanResult {
    private final Rows rows;
    private final String filterText;
    private final FilterNode filter;

    PlanResult(Rows rows) {
        this.rows = rows;
        this.filterText = null;
        this.filter = null;
    }

    /** A plan that reads nothing itself: filterText "FALSE" (and no filter) when no key is left to look up. */
    PlanResult(boolean queryOnly, String filterText, SortedKeyMap sourceInfo, KeyRangeFilter keyRangeFilter, EvalContext options) {
        this.rows = null;
        this.filterText = filterText;
        this.filter = keyRangeFilter;
    }

    public Rows getRows() {
        return rows;
    }

    public String getFilterText() {
        return filterText;
    }

    public FilterNode getFilter() {
        return filter;
    }
}
