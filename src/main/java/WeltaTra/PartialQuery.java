package WeltaTra;

/** The part of a statement that one table of the API answers: the table, its columns and the statement reading it. */
class PartialQuery {
	private final DriverConnection connection;
	private final TableInfo table;
	private final ConnectorConfig columns;
	private final SelectQuery statement;
	/**
	 * The only field not fixed at construction. It starts null, which means a first page, and is
	 * set to read the items on from a cursor.
	 */
	private String cursor;

	PartialQuery(DriverConnection connection, TableInfo table, ConnectorConfig columns, SelectQuery statement) {
		this.connection = connection;
		this.table = table;
		this.columns = columns;
		this.statement = statement;
	}

	public DriverConnection getConnection() {
		return connection;
	}

	public TableInfo getTable() {
		return table;
	}

	public ConnectorConfig getColumns() {
		return columns;
	}

	public SelectQuery getStatement() {
		return statement;
	}

	/** The cursor of the items this query reads on from (next_items_page); null for a first page. */
	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}
}
