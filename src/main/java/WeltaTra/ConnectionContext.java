package WeltaTra;

/** What the driver's code reads from a connection: its properties (names without regard to case) and its cache. */
public interface ConnectionContext {
	String getProperty(String name);

	KeyValueStore getCache();

	default boolean getBoolean(String name, boolean defaultValue) {
		return StringUtils.toBoolean(getProperty(name), defaultValue);
	}
}
