package WeltaTra;

/** A value kept in a connection's cache. */
public interface CacheEntry {
	/**
	 * The value the cache hands out for this entry.
	 */
	Object getValue();
}
