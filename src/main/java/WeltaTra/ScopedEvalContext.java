package WeltaTra;

/** The context of a connection scoped to the columns of a query's rows, for what reads them. */
class ScopedEvalContext extends EvalContext {
	ScopedEvalContext(DriverConnection connection, SelectQuery plan, Column[] columns) {
		super((EvalContext) connection);
		setColumns(columns);
	}
}
