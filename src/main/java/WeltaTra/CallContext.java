package WeltaTra;

import java.util.function.Supplier;

/** A call that reads the rows of a query: the query, how many of its columns the call gives, and the session it is queued on. */
class CallContext {
    private final SelectQuery query;
    private final int columnCount;
    private final CallQueue session;
    private ValueConverter converter;

    CallContext(SelectQuery query, int columnCount, CallQueue session) {
        this.query = query;
        this.columnCount = columnCount;
        this.session = session;
    }

    public SelectQuery getQuery() {
        return query;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public CallQueue getSession() {
        return session;
    }

    /** The call's converter of values; create: made on the first call. */
    public ValueConverter getConverter(boolean create) {
        if (converter == null && create) {
            converter = new ValueConverter();
        }
        return converter;
    }

    /** Writes the line to the tracer's log at the level. */
    static void trace(int level, Supplier<String> line, Tracer tracer) {
        tracer.log(level, line.get());
    }
}
