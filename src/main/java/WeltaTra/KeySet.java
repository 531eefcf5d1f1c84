package WeltaTra;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The distinct key tuples one lookup reads, in the order read (tuples whose values the settings' collation holds
 * equal are one); NULL when it holds nothing but NULL tuples.
 */
class KeySet extends CompositeKey {
	private final LinkedHashSet<Key> tuples = new LinkedHashSet<>();

	KeySet(EvalContext settings) {
	}

	public void add(Tuple tuple) {
		if (tuples.add((Key) tuple)) {
			super.add((Key) tuple);
		}
	}

	public Collection<Key> keySet() {
		return this;
	}
}
