package WeltaTra;

/** Runs statements in the context of a connection: a statement's rows are read whole into a row source. */
public class BaseExecutor {
	private final EvalContext context;

	protected BaseExecutor(ConnectionHolder connectionHolder) {
		this.context = (EvalContext) connectionHolder;
	}

	protected RowSource createSource(SqlNode statement) throws Exception {
		Rows rows = statement.execute(context);
		MemoryRows source = new MemoryRows(rows.getColumns());
		while (rows.next()) {
			Object[] row = new Object[source.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = rows.getValue(i);
			}
			source.add(row);
		}
		rows.close();
		return source;
	}
}
