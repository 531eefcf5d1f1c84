package WeltaTra;

/**
 * A {@link BasePair} of two objects, created with index 0.
 */
public class ObjectPair extends BasePair {
	public ObjectPair(Object key, Object value) {
		super(key, value);
		setIndex(0);
	}
}
