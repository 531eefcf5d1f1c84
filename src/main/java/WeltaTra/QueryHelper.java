package WeltaTra;

/** Helps a call's reader: the query meta of the call, made on first use. */
class QueryHelper {
    private final CallContext call;
    private QueryMeta meta;

    QueryHelper(CallContext call) {
        this.call = call;
    }

    public QueryMeta getQueryMeta() {
        if (meta == null) {
            meta = new QueryMeta(call.getQuery());
        }
        return meta;
    }
}
