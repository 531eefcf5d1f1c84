package WeltaTra;

/**
 * A key: a schema element (a column of a table, or a value bound to a condition) with its filters, names, table,
 * scope, type, size and flags, and the place its value has in the rows it is read from.
 */
abstract class IndexKey {
    private int offset;

    public abstract FilterNode getSourceFilter();

    public abstract FilterNode getInstanceFilter();

    public abstract String getElementName();

    public abstract TableRef getTableKey();

    public abstract String getNameKey();

    public abstract String getQualifier();

    public abstract Scope getScope();

    public abstract int getSqlType();

    public abstract int getSize();

    public abstract int getFlags();

    public abstract boolean isIgnored();

    public abstract int getOrdinal();

    protected abstract IndexKey copy() throws Exception;

    /** The column of the rows the key is read from, as its source column expression is bound; null when unbound. */
    private Column column() {
        ColumnBinding binding = getSourceFilter() instanceof ColumnExpr ? ((ColumnExpr) getSourceFilter()).getBinding() : null;
        return binding == null ? null : binding.getColumn();
    }

    public boolean isUnbound() {
        return column() == null;
    }

    /**
     * The index of the key's value in a row: its column's ordinal, moved by setPosition (a joined row holds the
     * master's columns before the detail's). The binding is read when asked, so a key may be moved before its rows are read.
     */
    public int getPosition() {
        return (isUnbound() ? -1 : column().getOrdinal()) + offset;
    }

    public void setPosition(int position) {
        offset += position - getPosition();
    }

    /** The expression that reads the key's value from a row. */
    public FilterNode toFilter() {
        return new KeyColumn(this);
    }

    /** The value of a key bound to a literal; null for a column. */
    public Object getValue() throws Exception {
        return getSourceFilter() instanceof ValueNode ? ((ValueNode) getSourceFilter()).getValue() : null;
    }

    public boolean isNull() throws Exception {
        return getValue() == null;
    }
}
