/*
 * Runs one named procedure through an action and returns its outcome as a single row. The execute
 * method looks up the action by name, builds its input attributes from the evaluated column
 * values, and runs the action with this object as the callback. A fail callback stores its error
 * in a shared field; execute checks that field as soon as run returns. Output columns come from
 * the PARAMETERS table.
 */
package WeltaTra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * EXEC procedure name = value, ...: the procedure's action runs with the values as its inputs (a stream bound to a
 * parameter as "stream:name"). Its row is Success and the outputs the action set (e.g. DownloadAsset's FileData); a failed
 * action's error is thrown.
 */
class ProcedureCall extends CommandQuery implements ActionCallback {
    /**
     * Keys are lower case and the lookup lower-cases with Locale.ROOT, so any casing of a
     * procedure name matches; each call gets a fresh action instance.
     */
    private static final Map<String, Supplier<ActionBase>> ACTIONS = Map.of("downloadasset", AssetDownloadAction::new, "uploadfile", FileUploadAction::new);

    /** The parameters of the procedures: { procedure, name, SQL type, in or out }; an output is a column of the row when the action set it. */
    static final String[][] PARAMETERS = {
            {"DownloadAsset", "AssetId", "VARCHAR", "in"}, {"DownloadAsset", "LocalPath", "VARCHAR", "in"}, {"DownloadAsset", "FileData", "VARCHAR", "out"},
            {"UploadFile", "ItemId", "VARCHAR", "in"}, {"UploadFile", "ColumnId", "VARCHAR", "in"}, {"UploadFile", "UpdateId", "VARCHAR", "in"},
            {"UploadFile", "LocalPath", "VARCHAR", "in"}, {"UploadFile", "Content", "LONGVARBINARY", "in"}, {"UploadFile", "FileName", "VARCHAR", "in"},
            {"UploadFile", "AssetId", "VARCHAR", "out"}};

    /**
     * Set only by fail; execute clears it before each run.
     */
    private ServiceException error;

    ProcedureCall(SqlNode parent) {
        super(parent, CommandType.EXECUTE);
    }

    @Override
    public Rows execute(EvalContext context) throws Exception {
        String name = getTable().getName();
        Supplier<ActionBase> action = ACTIONS.get(name.toLowerCase(Locale.ROOT));
        if (action == null) {
            throw ErrorFactory.createFormatted(DialectType.SQL, "The procedure [{0}] does not exist.", new Object[] { name });
        }
        Attributes input = new Attributes();
        for (ColumnRef column : getColumns()) {
            Object value = column.getValue().evaluate(context);
            // Byte arrays are wrapped as streams, so binary values take the "stream:" key; other
            // non-null values are passed as text.
            if (value instanceof byte[]) {
                value = new ByteArrayInputStream((byte[]) value);
            }
            if (value instanceof InputStream) {
                input.put("stream:" + column.getName(), value);
            } else {
                input.put(column.getName(), value == null ? null : value.toString());
            }
        }
        input.put("operationname", name);
        // Clearing first keeps an earlier call's error from being thrown again.
        error = null;
        action.get().run(input, context, this);
        if (error != null) {
            throw error;
        }
        ArrayList<String> outputs = new ArrayList<>();
        for (String[] parameter : PARAMETERS) {
            // For example, DownloadAsset gives columns Success and FileData when FileData was set,
            // and only Success when it was not.
            if (parameter[0].equalsIgnoreCase(name) && parameter[3].equals("out") && input.getObject(parameter[1]) != null) {
                outputs.add(parameter[1]);
            }
        }
        // Success is always TRUE here, because a failure has already thrown.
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
