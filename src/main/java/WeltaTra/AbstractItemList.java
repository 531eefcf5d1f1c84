package WeltaTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A list that keeps its items in the order its compare gives (items that compare equal stay in the order they were
 * added); selectField, selectDefault and keyOf read an item's text for the subclass.
 */
public abstract class AbstractItemList implements Comparator<Object> {

	protected final ArrayList<Object> items;

	protected AbstractItemList(Object[] initial) {
		items = new ArrayList<Object>(Arrays.asList(initial));
	}

	/** Adds the item after the items that do not sort after it. */
	public void add(Object item) {
		int i = items.size();
		while (i > 0 && compare(items.get(i - 1), item) > 0) {
			i--;
		}
		items.add(i, item);
	}

	/** Text compared without regard to case; null sorts first. */
	protected static int compareStrings(String a, String b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		return a.compareToIgnoreCase(b);
	}

	/** The text of an item's field; the item's key when the list names no fields. */
	protected String selectField(Object item, String fieldName) {
		return keyOf(item);
	}

	protected String selectDefault(Object item) {
		return null;
	}

	protected String keyOf(Object item) {
		return selectDefault(item);
	}
}
