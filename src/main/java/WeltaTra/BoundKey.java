package WeltaTra;

/** A key value bound to a condition: the value its key column is looked up with, as the settings format it. */
class BoundKey extends SchemaElement {
    private EvalContext settings;

    BoundKey(LiteralNode value, Condition condition, Scope scope) {
        this(value, condition.getFilter(), ((ComparisonCondition) condition).getLeft(), scope);
    }

    private BoundKey(FilterNode value, FilterNode condition, IndexKey column, Scope scope) {
        super(value, condition, column.getElementName(), column.getTableKey(), column.getNameKey(), column.getQualifier(), scope);
    }

    public void setSettings(EvalContext settings) {
        this.settings = settings;
    }

    @Override
    public Object getValue() throws Exception {
        Object value = super.getValue();
        return value == null || settings == null ? value : settings.getFormatter(false).format(value);
    }

    @Override
    protected IndexKey copy() throws Exception {
        BoundKey copy = new BoundKey(getSourceFilter(), getInstanceFilter(), this, getScope());
        copy.setSettings(settings);
        return copy;
    }
}
