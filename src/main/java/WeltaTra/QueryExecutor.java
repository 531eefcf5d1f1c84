/*
 * Builds a row source for a statement with the inherited createSource, then returns the source
 * that a FilteredSerializer around it creates from the same statement.
 */
package WeltaTra;

public class QueryExecutor extends BaseExecutor {

	public QueryExecutor(ConnectionHolder connectionHolder) {
		super(connectionHolder);
	}

	public RowSource execute(SqlNode statement) throws Exception {
		RowSource source = createSource(statement);
		return new FilteredSerializer(source).createSource(statement);
	}

}
