package WeltaTra;

import java.util.concurrent.Callable;

/** Runs work in a transaction and ends the transaction, however the work ends. */
class TxRunner {
    static <T> T run(StorageTx tx, Callable<T> work) throws Exception {
        try {
            return work.call();
        } finally {
            tx.end();
        }
    }
}
