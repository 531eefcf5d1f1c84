package WeltaTra;

/**
 * Table processor that passes its cached {@link TableRef} to each table
 * before creating the {@link RowFetcher} for it.
 */
abstract class CachedTableProcessor extends TableProcessor {

	private TableRef cachedTable = null;

	/**
	 * @param def table definition
	 * @param owner owning provider
	 */
	protected CachedTableProcessor(Table def, DataProvider owner) {
		super(def, owner);
	}

	@Override
	public Rows read(TableRef table, SelectQuery query, EvalContext context) throws Exception {
		// Holds the table of the most recent read. createFetcher uses it, and before any read it
		// is null.
		cachedTable = table;
		return super.read(table, query, context);
	}

	/**
	 * Create a {@link RowFetcher} after setting the cached table reference
	 * on the given table.
	 *
	 * @param handler storage handler
	 * @param table requested table
	 * @param isColumns flag passed on to the fetcher
	 * @return a RowFetcher for the table
	 */
	@Override
	protected RowFetcher createFetcher(Storage handler, Table table, boolean isColumns) throws Exception {
		// Overwrites the table's own reference with the cached one before the fetcher is built.
		table.setTableRef(cachedTable);

		return new RowFetcher(handler, table, isColumns);
	}
}
