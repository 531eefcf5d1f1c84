package WeltaTra;

/** A connection statements run on. */
public interface Connection2 {
    /** What runs the queries of requests on this connection. */
    RequestExecutor getExecutor();
}
