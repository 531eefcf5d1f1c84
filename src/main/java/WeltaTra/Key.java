package WeltaTra;

/** A key read from a row: one value, or several (a tuple, a set of tuples). */
interface Key {
	boolean isNull();

	Object getValue();
}
