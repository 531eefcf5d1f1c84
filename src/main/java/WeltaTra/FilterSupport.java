package WeltaTra;

/** The Monday client's requests, credentials and cached values of a connection. */
class FilterSupport {
	/** A request that waits for the service as long as the connection's Timeout (seconds, 0: no limit) says. */
	public static HttpRequest createRequest(ConnectionContext context) {
		HttpRequest request = new HttpRequest();
		request.setTimeout(StringUtils.toInt(context.getProperty("Timeout"), 60));
		return request;
	}

	/** A credential property's value; it is required. */
	public static String getCredential(ConnectionContext context, String name) throws TranslationException {
		String value = context.getProperty(name);
		if (StringUtils.isEmpty(value)) {
			throw ErrorDetails.of("'{0}' connection property is required.", name).withCode(327683).build();
		}
		return value;
	}

	public static Object getCached(KeyValueStore cache, String key) {
		CacheEntry entry = cache.get(key);
		return entry == null ? null : entry.getValue();
	}

	public static void putCached(KeyValueStore cache, String key, Object value) {
		cache.put(key, () -> value);
	}
}
