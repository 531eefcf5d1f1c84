package WeltaTra;

/** A table whose rows are the items it was given. */
class ItemTable extends TableRef {
    private final Rows items;

    ItemTable(String name, Rows items) {
        super(null, null, name);
        this.items = items;
    }

    public Rows getItems() {
        return items;
    }
}
