package WeltaTra;

/** An object kept in a connection's cache as itself, disposed of when the cache drops it. */
interface CacheItem extends CacheEntry {
	void dispose();

	@Override
	default Object getValue() {
		// The item itself is the cached value, so no wrapper is needed.
		return this;
	}
}
