package WeltaTra;

/** A reference to a column of the rows an expression is evaluated over. */
class ColumnRef extends FilterNode {
    private final String name;

    ColumnRef(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        return rows.getValue(column(context).getOrdinal());
    }

    @Override
    public ResultValue resolveType(EvalContext context) throws Exception {
        return column(context);
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    private Column column(EvalContext context) throws ServiceException {
        Column column = context.findColumn(this);
        if (column == null) {
            throw ErrorFactory.createFormatted(DialectType.SQL, "Unable to find the '{0}' column in the ResultSet.", new Object[] { name });
        }
        return column;
    }
}
