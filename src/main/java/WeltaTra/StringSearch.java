package WeltaTra;

import java.text.Collator;

/** Searches text under a collation. */
class StringSearch {
    /** The 0-based index of search in str at or after start, or -1. */
    public static int indexOf(Collator collation, String str, String search, int start) {
        for (int i = start; i + search.length() <= str.length(); i++) {
            if (collation.equals(str.substring(i, i + search.length()), search)) {
                return i;
            }
        }
        return -1;
    }
}
