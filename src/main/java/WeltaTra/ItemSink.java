package WeltaTra;

import java.util.Collection;

/** An item collection that may also be reset, offered an item to keep, or fed a bounded number of items. */
interface ItemSink extends ItemSource {
    void reset();

    void offer(Item item);

    void pushUpTo(Collection<Item> src, int max) throws Exception;
}
