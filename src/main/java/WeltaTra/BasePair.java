package WeltaTra;

/**
 * A key and a value at an index.
 */
public class BasePair {
	private final Object key;
	private final Object value;
	private int index;

	public BasePair(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
