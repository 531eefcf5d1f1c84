package WeltaTra;

/**
 * A reference to a column of the rows an expression is evaluated over, by name, by the table it is qualified
 * with (t.Name), or with the value a command sets it to (INSERT, UPDATE, EXEC name = value).
 */
class ColumnRef extends ColumnExpr {
    private final String name;
    private final TableRef table;
    private final FilterNode value;

    ColumnRef(String name) {
        this(null, name, null);
    }

    ColumnRef(TableRef table, String name) {
        this(table, name, null);
    }

    ColumnRef(String name, FilterNode value) {
        this(null, name, value);
    }

    private ColumnRef(TableRef table, String name, FilterNode value) {
        this.table = table;
        this.name = name;
        this.value = value;
    }

    @Override
    public TableRef getTableRef() {
        return table;
    }

    public FilterNode getValue() {
        return value;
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
