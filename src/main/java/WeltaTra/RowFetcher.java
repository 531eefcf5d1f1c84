/*
 * Reads one record by id from a Storage inside a new StorageTx run by TxRunner, with the table
 * enlisted for reading first.
 */
package WeltaTra;

public class RowFetcher {
    private Table session;
    private Storage store;
    private boolean readOnly;

    public RowFetcher(Storage store, Table session, boolean readOnly) {
        this.session = session;
        this.store = store;
        this.readOnly = readOnly;
    }

    public Rows fetch(int recordId) throws Exception {
        StorageTx tx = new StorageTx();
        return TxRunner.run(tx, () -> {
                tx.enlist(this.session, TxOption.READ);
                // The third argument is the inverse of readOnly.
                return this.store.read(this.session, recordId, !this.readOnly);
        });
    }
}
