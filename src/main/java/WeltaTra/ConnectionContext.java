package WeltaTra;

/** What the driver's code reads from a connection: its properties (names without regard to case) and its cache. */
public interface ConnectionContext {
	String getProperty(String name);

	KeyValueStore getCache();

	/** The log of the connection; null when it has none. */
	JobLogger getLogger();

	default int getInt(String name, int defaultValue) {
		return StringUtils.toInt(getProperty(name), defaultValue);
	}

	default boolean getBoolean(String name, boolean defaultValue) {
		return StringUtils.toBoolean(getProperty(name), defaultValue);
	}
}
