package WeltaTra;

/** How a transaction takes a table: to read it or to write it. */
enum TxOption {
    /**
     * WRITE first gives up the transaction's read holds on the table.
     */
    READ, WRITE
}
