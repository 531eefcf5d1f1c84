package WeltaTra;

import java.util.concurrent.ConcurrentHashMap;

/** A connection's cache, kept in memory while the connection lives. */
class MemoryCache implements KeyValueStore {
	/**
	 * Statements may use the cache at once. ConcurrentHashMap rejects null keys and entries.
	 */
	private final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();

	public void put(String key, CacheEntry entry) {
		entries.put(key, entry);
	}

	public CacheEntry get(String key) {
		return entries.get(key);
	}

	public void remove(String key) {
		entries.remove(key);
	}

	public void clear() {
		entries.clear();
	}
}
