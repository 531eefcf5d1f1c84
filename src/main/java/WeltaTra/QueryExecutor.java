package WeltaTra;

public class QueryExecutor extends BaseExecutor {

	public QueryExecutor(ConnectionHolder connectionHolder) {
		super(connectionHolder);
	}

	public RowSource execute(QueryStatement statement) throws Exception {
		RowSource source = createSource(statement);
		return new FilteredSerializer(source).createSource(statement);
	}

}
