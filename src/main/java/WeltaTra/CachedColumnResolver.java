package WeltaTra;

import java.util.List;

public final class CachedColumnResolver extends BaseResolver {

	public CachedColumnResolver(ResolverOwner owner) {
		super(owner);
	}

	@Override
	public ResultValue evaluate(EvalContext context) throws Exception {
		if (cached == null) {
			SelectQuery plan = ((PlanHolder) owner.getHolder()).getPlan();
			List<? extends FilterNode> arguments = plan.getColumns();
			if (arguments.size() == 1) {
				FilterNode argument = arguments.get(0);
				if (context.find(argument) == null) {
					DriverConnection connection = (DriverConnection) context.getConnection();
					Column[] columns = resolveMembers(plan, connection);
					context = new ScopedEvalContext(connection, plan, columns);
				}
				cached = new ResultBuilder().forArgument(argument).build(context);
			}
		}
		return cached;
	}

	private static Column[] resolveMembers(SelectQuery plan1, DriverConnection connection1) throws Exception {
		Rows rows1 = null;
		SelectQuery plan2 = (SelectQuery) plan1.clone();
		plan2.setWhere(ComparisonFilter.DEFAULT);
		try {
			rows1 = connection1.getExecutor().run(new QueryRequest(connection1, new RequestOptions(new ExecutionContext(plan2), 1)), null, 2);
			return rows1.getColumns();
		} finally {
			if (rows1 != null) {
				rows1.close();
			}
		}
	}
}
