package WeltaTra;

/**
 * Simple list by comparing items.
 */
public class ItemComparator extends AbstractItemList {
    
    public ItemComparator() {
        super(new ListItem[0]);
    }
    
    /**
     * Returns items in the list.
     * 
     * @return all items in the list.
     */
    public ListItem[] getItems() {
        return items.toArray(new ListItem[items.size()]);
    }

    /**
     * Compares two items.
     * 
     * @param item1 item to compare.
     * @param item2 item to compare.
     * 
     * @return always 0.
     */
    public int compareItems(final ListItem item1, final ListItem item2) {
        return 0;
    }
    
    /**
     * Provides a key of a given item.
     * 
     * @param item an item to get key from.
     * 
     * @return key of the item.
     */
    protected String keyOfItem(final ListItem item) {
        return null;
    }
    
    /**
     * Provides a key of a given object.
     * 
     * @param obj an object to get key from.
     * 
     * @return key of the object.
     */
    @Override
    protected String keyOf(final Object obj) {
        return keyOfItem((ListItem)obj);
    }
    
    /**
     * A comparator implementation.
     * 
     * @param obj1 first object.
     * @param obj2 second object.
     * 
     * @return comparison result.
     */
    @Override
    public int compare(final Object obj1, final Object obj2) {
        return compareItems((ListItem)obj1, (ListItem)obj2);
    }
}
