package WeltaTra;

/** What owns cache tables: the storage their rows are kept in. */
interface DataProvider {
	Storage getStorage();
}
