package WeltaTra;

import java.util.Collection;

/** Where items are collected: pushed in, counted, drained out and cleared. */
interface ItemSource {
    void push(Item item) throws Exception;

    int size();

    Collection<Item> drain() throws Exception;

    void clear();
}
