package WeltaTra;

/** What a call reads: its query, and the items that are its rows (null: the rows of the query's table). */
class QueryMeta {
    private final SelectQuery query;
    private Rows items;

    QueryMeta(SelectQuery query) {
        this.query = query;
    }

    public SelectQuery getQuery() {
        return query;
    }

    public Rows getItems() {
        return items;
    }

    public void setItems(Rows items) {
        this.items = items;
    }
}
