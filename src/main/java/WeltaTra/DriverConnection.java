package WeltaTra;

/** A driver connection as operations see it: its properties and cache, and what runs the queries of its requests. */
public interface DriverConnection extends ConnectionContext {
    /** What runs the queries of requests on this connection. */
    RequestExecutor getExecutor();

    /** The rows the last INSERT, UPDATE or DELETE on this connection reported. */
    RowCollector getLastResult();

    /** Sets a property of the connection for what runs after (e.g. the operation a log names). */
    void setProperty(String name, String value);

    /** The catalog of the driver's tables. */
    default String getCatalog() {
        // Every table of the driver is in this single catalog.
        return "Monday";
    }

    default String getDefaultCatalog() {
        // The same value as getCatalog unless an implementation overrides it.
        return getCatalog();
    }

    /** The schema of tables named without one: none, such names are looked up in every schema. */
    default String getSchema() {
        return null;
    }

    /** Writes a line to the connection's log. */
    default void log(int level, LogCategory category, String line) {
        JobLogger logger = getLogger();
        // Without a logger the line is dropped without error.
        if (logger != null)
            logger.log(level, category, line);
    }
}
