package WeltaTra;

/** A connection's properties with their defaults. */
interface ConnectionSettings extends ConnectionContext {
    /** The property's value, defaultValue when it has none. */
    default String getProperty(String name, String defaultValue) {
        return StringUtils.nvl(getProperty(name), defaultValue);
    }
}
