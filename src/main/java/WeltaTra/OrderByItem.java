package WeltaTra;

/** An ORDER BY item: the expression, its direction, whether NULLs come first, and whether the direction is reversed. */
class OrderByItem {
    private final FilterNode expression;
    private final SortDirection direction;
    private final boolean nullsFirst;
    private final boolean negated;

    OrderByItem(FilterNode expression, SortDirection direction, boolean nullsFirst, boolean negated) {
        this.expression = expression;
        this.direction = direction;
        this.nullsFirst = nullsFirst;
        this.negated = negated;
    }

    public FilterNode getExpression() {
        return expression;
    }

    public SortDirection getDirection() {
        return direction;
    }

    public boolean isNegated() {
        return negated;
    }

    public String getColumnName() {
        return expression.getName();
    }

    /** The order of two rows' values of the expression: NULLs first or last as the item says, then by the direction. */
    int compare(ValueComparator comparator, Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null) == nullsFirst ? -1 : 1;
        }
        int c = comparator.compareValues(a, b);
        return (direction == SortDirection.Desc) != negated ? -c : c;
    }
}
