package WeltaTra;

/**
 * An expression naming a column: by its key, with the table it is qualified with; once bound, with the table source
 * and scope it is read in and the column of the rows it reads. A plain reference is bound to nothing.
 */
abstract class ColumnExpr extends FilterNode {
    public abstract TableRef getTableRef();

    public String getKey() {
        return getName();
    }

    public FilterNode getParentFilter() {
        return null;
    }

    public TableSource getSource() {
        return null;
    }

    public Scope getContext() {
        return null;
    }

    public ColumnBinding getBinding() {
        return null;
    }
}
