/*
 * Holds one join of a statement: its kind, the joined table and the ON condition as a filter tree,
 * all fixed at construction.
 */
package WeltaTra;

/** [INNER | LEFT] JOIN table ON condition. */
class TableJoin {
    private final JoinType type;
    private final TableRef table;
    private final FilterNode condition;

    TableJoin(JoinType type, TableRef table, FilterNode condition) {
        this.type = type;
        this.table = table;
        this.condition = condition;
    }

    public JoinType getType() {
        return type;
    }

    public TableRef getTable() {
        return table;
    }

    public FilterNode getCondition() {
        return condition;
    }
}
