package WeltaTra;

/** Makes the source of a cache table's rows and says whether rows may be added to it explicitly. */
interface FactoryProvider {
	TableSource createSource(Table table) throws Exception;

	boolean allowCreateExplicitRow();
}
