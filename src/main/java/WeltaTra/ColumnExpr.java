package WeltaTra;

/** An expression naming a column, with its key and the filter it belongs to. */
abstract class ColumnExpr extends FilterNode {
    public abstract FilterNode getParentFilter();

    public abstract String getKey();

    public abstract ColumnBinding getBinding();
}
