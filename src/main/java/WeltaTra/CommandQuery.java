package WeltaTra;

import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * INSERT INTO t (c, ...) VALUES (v, ...), UPDATE t SET c = v, ... [WHERE ...], DELETE FROM t [WHERE ...] and
 * EXEC procedure p = v, ...: the command, its table (or procedure), its name = value pairs and its condition.
 * INSERT, UPDATE and DELETE run as Monday mutations (MondayMutationRewriter); their rows (one per row changed: its
 * columns, Success, AffectedRows, ErrorMessage) are the statement's result, its update count their affected rows.
 */
class CommandQuery extends SqlNode {
    private final CommandType command;
    private TableRef table;
    private ArgumentList<ColumnRef> columns = new ArgumentList<>();
    private FilterNode where;
    private int updateCount = -1;
    private static final List<String> RESULT = List.of("Success", "AffectedRows", "ErrorMessage");

    CommandQuery(SqlNode parent, CommandType command) {
        super(parent);
        this.command = command;
    }

    public CommandType getCommand() {
        return command;
    }

    public TableRef getTable() {
        return table;
    }

    public void setTable(TableRef table) {
        this.table = table;
    }

    public ArgumentList<ColumnRef> getColumns() {
        return columns;
    }

    public FilterNode getWhere() {
        return where;
    }

    public void setWhere(FilterNode where) {
        this.where = where;
    }

    /** The rows the last run changed; -1 before it ran. */
    public int getUpdateCount() {
        return updateCount;
    }

    @Override
    public Rows execute(EvalContext context) throws Exception {
        if (command == CommandType.EXECUTE) {
            throw new SQLFeatureNotSupportedException(command + " statements are not supported yet.");
        }
        TableInfo info = findTable(context);
        Mutation mutation = Mutation.of(command, info, context);
        for (ColumnRef column : columns) {
            mutation.getArguments().add(new Argument(column.getName(), new ValueHolder(literal(column.getValue().evaluate(context))), false));
        }
        if (where != null) {
            addConditions(where, mutation, context);
        }
        context.lastResult = new RowCollector();
        new MondayMutationRewriter().execute(context, null, new OperationInput(mutation, info));
        updateCount = mutation.getAffectedRows();

        // the key first, the other columns, then the result of each row
        ArrayList<String> names = new ArrayList<>(List.of("Id"));
        for (Record row : context.lastResult.getRecords()) {
            for (String name : row.names()) {
                if (!OperationUtil.containsIgnoreCase(names.toArray(new String[0]), name, true) && !RESULT.contains(name)) {
                    names.add(name);
                }
            }
        }
        names.addAll(RESULT);
        Column[] output = new Column[names.size()];
        for (int i = 0; i < output.length; i++) {
            output[i] = new Column(names.get(i), i, ResultValue.of(context, Types.VARCHAR, null, null));
        }
        MemoryRows rows = new MemoryRows(output);
        for (Record row : context.lastResult.getRecords()) {
            Object[] values = new Object[output.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(names.get(i));
            }
            rows.add(values);
        }
        return rows;
    }

    /** The table the statement names: a board of a workspace schema, else a table of the schema files (its schema optional). */
    private TableInfo findTable(EvalContext context) throws Exception {
        if (table.getSchema() != null) {
            return (TableInfo) FilterSupport.getColumnInfo(context, context.getCatalog(), table.getSchema(), table.getName(), true, true);
        }
        for (Record file : new SchemaProvider(context, null).listTables()) {
            String fileName = file.get("rsb:filename");
            String name = fileName.substring(fileName.indexOf('_') + 1, fileName.length() - ".rsd".length());
            String schema = fileName.indexOf('_') < 0 ? null : fileName.substring(0, fileName.indexOf('_'));
            if (schema != null && name.equalsIgnoreCase(table.getName())) {
                return MetadataHelper.getTable(context.getCatalog(), schema, fileName, context).build();
            }
        }
        throw ErrorFactory.createFormatted(DialectType.SQL, "The table {0} does not exist.", new Object[] { table.getName() });
    }

    /** Column = value and Column IN (values) joined by AND: the conditions of the rows the mutation changes. */
    private static void addConditions(FilterNode condition, Mutation mutation, EvalContext context) throws Exception {
        if (condition instanceof CompoundFilter && ((CompoundFilter) condition).getOperator() == BooleanOperator.And) {
            addConditions(((CompoundFilter) condition).getLeft(), mutation, context);
            addConditions(((CompoundFilter) condition).getRight(), mutation, context);
            return;
        }
        if (condition instanceof ComparisonFilter && ((ComparisonFilter) condition).getLeft() instanceof ColumnRef) {
            ComparisonFilter comparison = (ComparisonFilter) condition;
            String name = ((ColumnRef) comparison.getLeft()).getName();
            if (comparison.getOperator() == FilterOperator.EQUAL && comparison.getRight().isConstant()) {
                mutation.getArguments().add(new Argument(name, new ValueHolder(literal(comparison.getRight().evaluate(context))), true));
                return;
            }
            if (comparison.getOperator() == FilterOperator.IN && comparison.getRight() instanceof ValueListFilter) {
                ArrayList<String> values = new ArrayList<>();
                for (FilterNode value : ((ValueListFilter) comparison.getRight()).getValues()) {
                    values.add(literal(value.evaluate(context)).asString(""));
                }
                mutation.getArguments().add(new Argument(name, new ValueHolder(literal(String.join(",", values))), true));
                return;
            }
        }
        throw ErrorFactory.createFormatted(DialectType.SQL, "The WHERE clause of a {0} statement may only join Column = value and Column IN (values) by AND.", new Object[] { mutation.getCommand() });
    }

    private static Literal literal(Object value) {
        return new Literal(value == null ? LiteralType.NULL : LiteralType.STRING, value);
    }
}
