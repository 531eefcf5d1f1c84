/*
 * Holds a Settings object started from its defaults and a list of items; clone builds a new set
 * that repeats one settings pair and wraps each item's pair in a fresh Item.
 */
package WeltaTra;

import java.util.Vector;

class ColumnSet extends BaseModel implements Cloneable {

	private Settings settings = new Settings();
	private Vector items = new Vector();

	public ColumnSet() {
		settings.setDefaults();
	}

	void applySettings(Settings settings) {
		this.settings.put(settings.getFirst(), settings.getSecond());
	}

	public Settings getSettings() {
		return settings;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/**
	 * Appends each item, cast to Entry, to the caller's list without clearing it first.
	 */
	public void collectItems(Vector list) {
		for (int i = 0; i < items.size(); ++i) {
			list.add((Entry)items.get(i));
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ColumnSet result = new ColumnSet();
		result.applySettings(settings);
		for (int i = 0; i < items.size(); ++i) {
			Item copy = new Item();
			Item item = (Item)items.get(i);
			copy.put(item.getFirst(), item.getSecond());
			result.items.add(copy);
		}
		return result;
	}
}
