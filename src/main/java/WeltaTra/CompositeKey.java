package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** A key of several parts; it is NULL when every part is. */
class CompositeKey extends ArrayList<Key> implements Key {
	@Override
	public boolean isNull() {
		for (Key k : this) {
			if (!k.isNull()) {
				return false;
			}
		}
		return true;
	}

	/** The values of the parts. */
	@Override
	public Object getValue() {
		List<Object> values = new ArrayList<>();
		for (Key k : this) {
			values.add(k.getValue());
		}
		return values;
	}
}
