package WeltaTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * EXEC procedure name = value, ...: the procedure's action runs with the values as its inputs. Its row is Success
 * and the outputs the action set (the inputs it added, e.g. DownloadAsset's FileData); a failed action's error is thrown.
 * A procedure without an action here runs as any other command.
 */
class ProcedureCall extends CommandQuery implements ActionCallback {
    private static final Map<String, Supplier<ActionBase>> ACTIONS = Map.of("downloadasset", AssetDownloadAction::new);

    private ServiceException error;

    ProcedureCall(SqlNode parent) {
        super(parent, CommandType.EXECUTE);
    }

    @Override
    public Rows execute(EvalContext context) throws Exception {
        String name = getTable().getName();
        Supplier<ActionBase> action = ACTIONS.get(name.toLowerCase(Locale.ROOT));
        if (action == null) {
            return super.execute(context);
        }
        Attributes input = new Attributes();
        for (ColumnRef column : getColumns()) {
            Object value = column.getValue().evaluate(context);
            input.put(column.getName(), value == null ? null : value.toString());
        }
        List<String> given = List.of(input.keys());
        input.put("operationname", name);
        error = null;
        action.get().run(input, context, this);
        if (error != null) {
            throw error;
        }
        ArrayList<String> outputs = new ArrayList<>();
        for (String key : input.keys()) {
            if (!given.contains(key) && !key.equals("operationname")) {
                outputs.add(key);
            }
        }
        Column[] columns = new Column[outputs.size() + 1];
        Object[] row = new Object[columns.length];
        columns[0] = new Column("Success", 0, ResultValue.of(context, Types.BOOLEAN, null, null));
        row[0] = Boolean.TRUE;
        for (int i = 1; i < columns.length; i++) {
            columns[i] = new Column(outputs.get(i - 1), i, ResultValue.of(context, Types.VARCHAR, null, null));
            row[i] = input.getString(outputs.get(i - 1));
        }
        MemoryRows rows = new MemoryRows(columns);
        rows.add(row);
        return rows;
    }

    @Override
    public void succeed(Attributes input) {
    }

    @Override
    public void fail(Attributes input, ServiceException error) {
        this.error = error;
    }
}
