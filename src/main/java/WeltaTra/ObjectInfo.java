package WeltaTra;

/** An object of a schema listing (a table or view): its schema and name. */
interface ObjectInfo {
	String getSchema();

	String getName();
}
