package WeltaTra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** A transaction over cache tables: the read or write locks of the tables it enlists, held until it ends. */
class StorageTx {
    /**
     * One lock per table, keyed by the lower-cased name, so names that differ only in case share a
     * lock across every transaction.
     */
    private static final ConcurrentHashMap<String, ReentrantReadWriteLock> LOCKS = new ConcurrentHashMap<String, ReentrantReadWriteLock>();
    private final List<Lock> held = new ArrayList<Lock>();

    public void enlist(Table table, TxOption option) {
        ReentrantReadWriteLock lock = LOCKS.computeIfAbsent(table.getName().getName().toLowerCase(), k -> new ReentrantReadWriteLock());
        // a read lock cannot be upgraded: the table read by this transaction is released before it is written
        while (option == TxOption.WRITE && held.remove(lock.readLock())) {
            // Each read hold is released, so a table read twice is unlocked twice. A remaining
            // hold would make the write lock below wait forever.
            lock.readLock().unlock();
        }
        Lock l = option == TxOption.WRITE ? lock.writeLock() : lock.readLock();
        l.lock();
        held.add(l);
    }

    /** Releases the locks, last taken first. */
    void end() {
        for (int i = held.size() - 1; i >= 0; i--) {
            held.get(i).unlock();
        }
        // Cleared so that a second end() does not unlock anything again.
        held.clear();
    }
}
