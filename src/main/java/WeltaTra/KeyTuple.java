package WeltaTra;

/** The key values of one row. */
class KeyTuple extends CompositeKey implements Tuple {
}
