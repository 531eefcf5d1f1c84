/*
 * Processes a cached table whose source is created by the given FactoryProvider; the row fetcher
 * comes from the parent class, but the factory's allowCreateExplicitRow flag replaces the
 * customTable argument.
 */
package WeltaTra;

class FactoryScanner extends CachedTableProcessor {

	private FactoryProvider factory;

	public FactoryScanner(FactoryProvider factory, Table table, DataProvider owner) {
		super(table, owner);

		this.factory = factory;
	}

	@Override
	protected TableSource createSource(Table table) throws Exception {
		return factory.createSource(table);
	}

	@Override
	protected RowFetcher createFetcher(Storage data, Table table, boolean customTable) throws Exception {
		// the factory decides whether rows may be created explicitly
		return super.createFetcher(data, table, factory.allowCreateExplicitRow());
	}
}
