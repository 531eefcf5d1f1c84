package WeltaTra;

/** An item table whose items are rows kept in memory, read as they are. */
class BufferTable extends ItemTable {

    /**
     * The memory rows go to the item table together with its name.
     */
    BufferTable(String name, MemoryRows rows) {
        super(name, rows);
    }
}
