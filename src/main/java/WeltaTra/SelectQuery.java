package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT: the select list (empty for *) evaluated over the rows of the statement's table, which without FROM is one
 * row without columns. The table's rows come from the table sources of the context (TableReader); WHERE keeps the
 * rows it holds for, ORDER BY sorts them and LIMIT cuts them. Aggregates are computed over the kept rows first; the
 * select list then reads them.
 */
class SelectQuery extends SqlNode implements Scope {
    private List<? extends FilterNode> columns = new ArgumentList<>();
    private TableRef table;
    private final ArgumentList<TableJoin> joins = new ArgumentList<>();
    private FilterNode where;
    private List<OrderByItem> orderBy = new ArgumentList<>();
    private int limit = -1;

    SelectQuery(SqlNode parent) {
        super(parent);
    }

    public List<? extends FilterNode> getColumns() {
        return columns;
    }

    public void setColumns(List<? extends FilterNode> columns) {
        this.columns = columns;
    }

    public TableRef getTable() {
        return table;
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    public ArgumentList<TableJoin> getJoins() {
        return joins;
    }

    public FilterNode getWhere() {
        return where;
    }

    public void setWhere(FilterNode where) {
        this.where = where;
    }

    /** Adds a condition to WHERE (AND). */
    public void addFilter(FilterNode filter) {
        where = where == null ? filter : new CompoundFilter(BooleanOperator.And, where, filter);
    }

    public List<OrderByItem> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(List<OrderByItem> orderBy) {
        this.orderBy = orderBy;
    }

    /** The number of rows at most, -1 for all. */
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** The rows LIMIT keeps by position; null without LIMIT. */
    public Bounds getBounds() {
        return limit < 0 ? null : new Bounds(0, limit, 1);
    }

    /** The table of the statement a column qualifier names (alias or name); the FROM table for none or an unknown one. */
    public TableRef resolveTable(String identifier) {
        for (TableJoin join : joins) {
            if (Comparisons.same(identifier, join.getTable().getIdentifier())) {
                return join.getTable();
            }
        }
        return table;
    }

    @Override
    public Rows execute(EvalContext eval) throws Exception {
        Rows source;
        if (table == null) {
            MemoryRows one = new MemoryRows(new Column[0]);
            one.add(new Object[0]);
            source = one;
        } else if (!joins.isEmpty()) {
            source = new PlanBuilder(eval, this).join();
        } else {
            source = eval.openTable(table, this);
        }
        MemoryRows kept = filter(eval, source);
        Rows rows = context.getAggregates().isEmpty() ? kept : aggregate(eval, kept);
        eval.setColumns(rows.getColumns());
        Column[] output = rows.getColumns();
        if (!columns.isEmpty()) {
            output = new Column[columns.size()];
            for (int i = 0; i < output.length; i++) {
                // a column reference is its column, of its table; the value of another item comes from no table
                ResultValue type = columns.get(i).resolveType(eval);
                output[i] = new Column(columns.get(i).getAlias(), i, columns.get(i) instanceof ColumnRef ? type : new ResultValue(type.dataType, type.columnSize, type.scale, type.format));
            }
        }
        MemoryRows result = new MemoryRows(output);
        for (int n = 0; (limit < 0 || n < limit) && rows.next(); n++) {
            Object[] row = new Object[output.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = columns.isEmpty() ? rows.getValue(i) : columns.get(i).evaluate(eval, rows);
            }
            result.add(row);
        }
        rows.close();
        return result;
    }

    /** The rows of the source that the WHERE condition holds for, in ORDER BY order (an item may name a select list alias). */
    private MemoryRows filter(EvalContext eval, Rows source) throws Exception {
        Column[] sourceColumns = source.getColumns();
        eval.setColumns(sourceColumns);
        FilterNode[] sortBy = new FilterNode[orderBy.size()];
        for (int j = 0; j < sortBy.length; j++) {
            sortBy[j] = orderBy.get(j).getExpression();
            for (FilterNode column : columns) {
                if (sortBy[j] instanceof ColumnRef && eval.findColumn((ColumnRef) sortBy[j]) == null && sortBy[j].getName().equalsIgnoreCase(column.getAlias())) {
                    sortBy[j] = column;
                }
            }
        }
        List<Object[]> keyed = new ArrayList<>();
        while (source.next()) {
            if (where == null || Boolean.TRUE.equals(where.evaluate(eval, source))) {
                Object[] key = new Object[sortBy.length + 1];
                for (int j = 0; j < sortBy.length; j++) {
                    key[j] = sortBy[j].evaluate(eval, source);
                }
                Object[] row = new Object[sourceColumns.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = source.getValue(i);
                }
                key[sortBy.length] = row;
                keyed.add(key);
            }
        }
        source.close();
        ValueComparator comparator = eval.getComparator();
        keyed.sort((a, b) -> {
            int c = 0;
            for (int j = 0; c == 0 && j < sortBy.length; j++) {
                c = orderBy.get(j).compare(comparator, a[j], b[j]);
            }
            return c;
        });
        MemoryRows kept = new MemoryRows(sourceColumns);
        for (Object[] key : keyed) {
            kept.add((Object[]) key[sortBy.length]);
        }
        return kept;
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
