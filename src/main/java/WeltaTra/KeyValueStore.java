/*
 * Cache contract keyed by strings, for storing, looking up, removing and clearing CacheEntry
 * objects.
 */
package WeltaTra;

public interface KeyValueStore 
{
    void put( String key, CacheEntry obj);
	CacheEntry get( String key);
	void remove( String key);
	void clear();
}
