/*
 * A mutable pair; put replaces both values at once, and both are null until put is first called.
 */
package WeltaTra;

/**
 * Two values kept together.
 */
public class Entry {

	private Object first;
	private Object second;

	public void put(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}
}
