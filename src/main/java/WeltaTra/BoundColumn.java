package WeltaTra;

/** A column reference bound to a table source (qualified by its table's alias or name) and to the scope it is read in. */
class BoundColumn extends ColumnRef {
    private final Scope context;
    private final TableSource source;

    BoundColumn(String key, Scope context, TableSource source) {
        super(TableRef.of(null, null, source.getTable().getIdentifier()), key);
        this.context = context;
        this.source = source;
    }

    @Override
    public TableSource getSource() {
        return source;
    }

    @Override
    public Scope getContext() {
        return context;
    }

    /** The column of the source's rows, once they are read. */
    @Override
    public ColumnBinding getBinding() {
        Column column = source.getColumn(getKey());
        return column == null ? null : () -> column;
    }
}
