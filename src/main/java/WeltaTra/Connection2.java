package WeltaTra;

/** A driver connection as operations see it: its properties and cache, and what runs the queries of its requests. */
public interface Connection2 extends ConnectionContext {
    /** What runs the queries of requests on this connection. */
    RequestExecutor getExecutor();
}
