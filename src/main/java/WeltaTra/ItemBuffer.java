package WeltaTra;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Collects {@link Item}s either in a local list or by forwarding them to a
 * delegate {@link ItemSource}.
 *
 * <p>While a delegate is set and active, items are pushed straight to it.
 * Otherwise they accumulate in a local {@link ArrayList}.</p>
 */
class ItemBuffer implements ItemSink {

    /** Local buffer used when the delegate is not active. */
    private final ArrayList<Item> items = new ArrayList<Item>();

    /** Delegate source for pass-through mode; {@code null} when unlinked. */
    private ItemSource delegate;

    /** {@code true} when items should be forwarded to {@link #delegate}. */
    private boolean delegateActive;

    /**
     * {@code true} after {@link #suspend()}; the next {@link #clear()} then
     * stays in local mode instead of re-activating the delegate.
     */
    private boolean suspended;

    /** Number of leading delegate items to skip while in delegate mode. */
    private int skipCount;

    /** Create an empty, unlinked buffer (local mode). */
    ItemBuffer() {
    }

    /**
     * Create a buffer backed by the given delegate source.
     *
     * @param delegate source to forward items to; null starts in local mode
     */
    ItemBuffer(ItemSource delegate) {
        if (delegate != null) {
            this.delegate = delegate;
            this.delegateActive = true;
        }
    }

    /**
     * Link the buffer to a delegate source. All subsequent pushes forward
     * to the delegate until {@link #suspend()} is called.
     */
    void setDelegate(ItemSource src) {
        this.delegate = src;
        this.delegateActive = true;
    }

    /** Return {@code true} while in delegate forwarding mode. */
    boolean isDelegateActive() {
        // Both are needed: setDelegate(null) leaves the flag true, but the buffer still behaves as
        // local.
        return delegate != null && delegateActive;
    }

    /**
     * Add a single item. Forwards to the delegate when active; otherwise
     * buffers locally.
     */
    @Override
    public void push(Item item) throws Exception {
        if (isDelegateActive()) {
            delegate.push(item);
        } else {
            items.add(item);
        }
    }

    /**
     * Return the effective buffered size. In delegate mode this subtracts
     * {@link #skipCount} from the delegate's size.
     */
    @Override
    public int size() {
        if (isDelegateActive()) {
            // Clamped at zero in case the delegate shrank below the skip count.
            return Math.max(0, delegate.size() - skipCount);
        }
        return items.size();
    }

    /**
     * Return the buffered items. In delegate mode the delegate's items are
     * wrapped in a {@link SkipCollection} when {@link #skipCount} is
     * positive. In local mode the internal list itself is returned.
     */
    @Override
    public Collection<Item> drain() throws Exception {
        if (!isDelegateActive()) {
            // Local mode: hand over the internal list.
            return items;
        }

        Collection<Item> delegateItems = delegate.drain();
        if (skipCount > 0) {
            return new SkipCollection(delegateItems, skipCount);
        }
        return delegateItems;
    }

    /**
     * Clear all buffered items and reset skip count.
     *
     * <p>If a delegate is set, it is cleared as well and delegate mode is
     * re-activated unless the buffer was suspended.</p>
     */
    @Override
    public void clear() {
        items.clear();
        skipCount = 0;
        // Without a delegate, clear leaves the mode flags untouched.
        if (delegate != null) {
            delegate.clear();
            // Suspension lasts for one clear only. This clear stays local and resets the flag, so
            // the next clear reactivates the delegate.
            delegateActive = !suspended;
            suspended = false;
        }
    }

    /**
     * Push all items from a collection. Forwards to the delegate when
     * active; otherwise buffers locally.
     */
    public void pushAll(Collection<? extends Item> src) throws Exception {
        for (Item item : src) {
            push(item);
        }
    }

    /** Return {@code true} when the effective buffered size is zero. */
    public boolean isEmpty() {
        return size() == 0;
    }

    // ── Delegate mode switching ──────────────────────────────────────

    /**
     * Switch to local buffering mode. Items pushed via {@link #push} or
     * {@link #pushAll} accumulate in a local list instead of being
     * forwarded to the delegate. The delegate is cleared.
     */
    void suspend() {
        if (delegate != null) {
            // Items already in the delegate are dropped. Nothing is moved into the local list.
            delegate.clear();
            delegateActive = false;
            suspended = true;
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────

    /**
     * Clear all buffered items, reset skip count, and unlink from any
     * delegate returning to the initial constructed state.
     */
    @Override
    public void reset() {
        items.clear();
        skipCount = 0;
        if (delegate != null) {
            delegate.clear();
            delegate = null;
        }
        delegateActive = false;
        suspended = false;
    }

    /**
     * Add an item to the local buffer when delegate mode is not active.
     * No-op when delegate mode is active.
     *
     * @param item item to track
     */
    @Override
    public void offer(Item item) {
        // In delegate mode the offered item is dropped, not forwarded.
        if (!isDelegateActive()) {
            items.add(item);
        }
    }

    // ── Utilities ─────────────────────────────────────────────────────

    /**
     * Push at most {@code max} items from {@code src} to this buffer.
     * Stops iterating as soon as the limit is reached. No-op when the
     * buffer is in local mode (delegate not active).
     *
     * @param src source collection to read from
     * @param max maximum number of items to push
     */
    @Override
    public void pushUpTo(Collection<Item> src, int max) throws Exception {
        // Unlike pushAll, this does nothing at all in local mode.
        if (!isDelegateActive()) {
            return;
        }
        int fetched = 0;
        for (Item it : src) {
            // The post-increment means max 2 pushes the first two items and stops at the third. A
            // max of 0 or less pushes nothing.
            if (fetched++ >= max) {
                break;
            }
            push(it);
        }
    }

    /**
     * Skip the first {@code count} items in the buffer. In local mode
     * removes the first {@code count} elements from the internal list.
     * In delegate mode increments {@link #skipCount}, which is applied by
     * later {@link #drain()} and {@link #size()} calls.
     *
     * @param count number of leading items to skip
     */
    void skip(int count) {
        if (isDelegateActive()) {
            // Capped at the delegate's current size. With size 5, skip(3) then skip(4) leaves
            // skipCount at 5.
            skipCount = Math.min(skipCount + count, delegate.size());
        } else {
            int rmv = Math.min(count, items.size());
            if (rmv > 0) {
                // Clearing the subList removes the leading range from the list in place.
                items.subList(0, rmv).clear();
            }
        }
    }

    /**
     * Truncate the buffer to at most {@code targetSize} items. In local
     * mode removes the tail of the internal list. No-op in delegate mode.
     *
     * @param targetSize maximum number of items to keep
     */
    void truncate(int targetSize) {
        if (!isDelegateActive() && targetSize < items.size()) {
            items.subList(targetSize, items.size()).clear();
        }
    }

    // ── SkipCollection ────────────────────────────────────────────────

    /**
     * Wrapper around a delegate collection that skips the first
     * {@code n} items. Created by {@link #drain()} when
     * {@link #skipCount} &gt; 0.
     */
    static class SkipCollection extends AbstractCollection<Item> {
        private final Collection<Item> source;
        private final int skipLimit;
        private final int remaining;

        SkipCollection(Collection<Item> src, int skipTo) {
            this.source = src;
            this.skipLimit = skipTo;
            // Fixed at construction, so size() does not follow later changes to the source.
            this.remaining = Math.max(0, src.size() - skipTo);
        }

        /**
         * Return an iterator that advances past the first
         * {@code skipLimit} items before yielding the rest.
         */
        @Override
        public Iterator<Item> iterator() {
            Iterator<Item> srcIter = source.iterator();
            int consumed = 0;
            // Each new iterator skips the leading items again from the start of the source.
            while (consumed < skipLimit && srcIter.hasNext()) {
                srcIter.next();
                consumed++;
            }
            return srcIter;
        }

        @Override
        public int size() {
            return remaining;
        }
    }
}
