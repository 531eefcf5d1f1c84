package WeltaTra;

/**
 * Reads a cache table for the statements that name it: its rows from the owner's storage through a RowFetcher, with
 * the columns the statement selects checked against the table's source.
 */
abstract class TableProcessor implements TableReader {
	private final Table def;
	private final DataProvider owner;

	protected TableProcessor(Table def, DataProvider owner) {
		this.def = def;
		this.owner = owner;
	}

	protected abstract TableSource createSource(Table table) throws Exception;

	protected abstract RowFetcher createFetcher(Storage data, Table table, boolean customTable) throws Exception;

	@Override
	public Rows read(TableRef table, SelectQuery query, EvalContext context) throws Exception {
		if (!Comparisons.same(table.getName(), def.getName().getName())) {
			return null;
		}
		TableSource source = createSource(def);
		Rows rows = createFetcher(owner.getStorage(), def, false).fetch(-1);
		source.setColumns(rows.getColumns());
		for (FilterNode column : query.getColumns()) {
			if (column instanceof ColumnRef && source.getColumn(column.getName()) == null) {
				throw ErrorFactory.createFormatted(DialectType.METADATA, "The cache table '{0}' has no column '{1}'.", new Object[] { table, column.getName() });
			}
		}
		return rows;
	}
}
