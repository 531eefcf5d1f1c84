package WeltaTra;

import java.util.List;

/**
 * SELECT: the select list evaluated over the rows of the statement's source, which without FROM is one row
 * without columns. Aggregates are computed over all rows first; the select list then reads them.
 */
class SelectQuery extends SqlNode {
    private ArgumentList<FilterNode> columns;

    SelectQuery(QueryContext context) {
        super(context);
    }

    public void setColumns(ArgumentList<FilterNode> columns) {
        this.columns = columns;
    }

    @Override
    public Rows execute(EvalContext eval) throws Exception {
        MemoryRows source = new MemoryRows(new Column[0]);
        source.add(new Object[0]);
        Rows rows = context.getAggregates().isEmpty() ? source : aggregate(eval, source);
        eval.setColumns(rows.getColumns());
        Column[] output = new Column[columns.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = new Column(columns.get(i).getAlias(), i, columns.get(i).resolveType(eval));
        }
        MemoryRows result = new MemoryRows(output);
        while (rows.next()) {
            Object[] row = new Object[output.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = columns.get(i).evaluate(eval, rows);
            }
            result.add(row);
        }
        rows.close();
        return result;
    }

    /** One row with the sum of each aggregate's argument over the rows, in the type the aggregate resolves to. */
    private Rows aggregate(EvalContext eval, Rows rows) throws Exception {
        List<BaseFunction> aggregates = context.getAggregates();
        eval.setColumns(rows.getColumns());
        Column[] columns = new Column[aggregates.size()];
        Object[] sums = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new Column("@aggregate" + i, i, aggregates.get(i).resolveType(eval));
        }
        while (rows.next()) {
            for (int i = 0; i < sums.length; i++) {
                Object value = aggregates.get(i).arguments.get(0).evaluate(eval, rows);
                if (value != null) {
                    sums[i] = sums[i] == null ? value
                        : ExpressionEvaluator.apply(ArithmeticOperator.PLUS, ValueFactory.create(sums[i]), ValueFactory.create(value)).getValue();
                }
            }
        }
        rows.close();
        MemoryRows result = new MemoryRows(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < row.length; i++) {
            row[i] = ValueConverter.convert(sums[i], columns[i].dataType, 0, null);
            aggregates.get(i).operand = new ColumnRef(columns[i].getName());
        }
        result.add(row);
        return result;
    }
}
