/*
 * Builds and caches a single result for the owner's select plan, and only when that plan has
 * exactly one column. When the incoming context cannot find that column, it first fetches column
 * metadata by running a copy of the plan with its where clause replaced.
 */
package WeltaTra;

import java.util.List;

public final class CachedColumnResolver extends BaseResolver {

	public CachedColumnResolver(ResolverOwner owner) {
		super(owner);
	}

	@Override
	public ResultValue evaluate(EvalContext context) throws Exception {
		// With any column count other than one, cached stays null and null is returned, so the
		// check runs again on every call.
		if (cached == null) {
			SelectQuery plan = owner.getHolder().getPlan();
			List<? extends FilterNode> arguments = plan.getColumns();
			if (arguments.size() == 1) {
				FilterNode argument = arguments.get(0);
				if (context.find(argument) == null) {
					DriverConnection connection = context.getConnection();
					Column[] columns = resolveMembers(plan, connection);
					context = new ScopedEvalContext(connection, plan, columns);
				}
				cached = new ResultBuilder().forArgument(argument).build(context);
			}
		}
		return cached;
	}

	private static Column[] resolveMembers(SelectQuery plan, DriverConnection connection) throws Exception {
		Rows rows = null;
		// Cloning keeps setWhere from altering the owner's plan. The finally block closes the rows
		// even when run or getColumns throws.
		SelectQuery unfiltered = (SelectQuery) plan.clone();
		unfiltered.setWhere(ComparisonFilter.DEFAULT);
		try {
			rows = connection.getExecutor().run(new QueryRequest(connection, new RequestOptions(new ExecutionContext(unfiltered), 1)), null, 2);
			return rows.getColumns();
		} finally {
			if (rows != null) {
				rows.close();
			}
		}
	}
}
