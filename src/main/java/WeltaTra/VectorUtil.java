package WeltaTra;

import java.util.Vector;

final class VectorUtil {

	/**
	 * Appends the item at the end of the vector.
	 */
	public static void push(Object item, Vector vector) {
		vector.addElement(item);
	}
}
