/*
 * A TreeMap from IndexKey to IndexKey, ordered by one shared KeyComparator: unbound keys come
 * first, then keys are ordered by element name and then by the table key's identifier.
 */
package WeltaTra;

import java.util.Comparator;
import java.util.TreeMap;

class SortedKeyMap extends TreeMap<IndexKey, IndexKey> {
    private static final KeyComparator comparator = new KeyComparator();

    public SortedKeyMap() {
        super(comparator);
    }

    public static class KeyComparator implements Comparator {
        public int compareKeys(IndexKey first, IndexKey second) {
            if (first.isUnbound() != second.isUnbound()) {
                return first.isUnbound() ? -1 : 1;
            }
            int nameCompare = Comparisons.compare(first.getElementName(), second.getElementName());
            if (nameCompare != 0) {
                return nameCompare;
            }
            // Keys that match on all three fields compare as 0, so put replaces the existing entry
            // instead of adding a second one.
            return Comparisons.compare(first.getTableKey().getIdentifier(), second.getTableKey().getIdentifier());
        }

        @Override // java.util.Comparator
        public int compare(Object o1, Object o2) {
            return compareKeys((IndexKey) o1, (IndexKey) o2);
        }
    }
}
