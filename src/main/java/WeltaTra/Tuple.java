package WeltaTra;

/** A row of key values being read. */
interface Tuple {
	boolean add(Key value);
}
