/*
 * Checks IndexSorter, which sorts through callbacks: the subclass supplies compare and swap over
 * indices, and sort(n) orders positions 0 to n-1. The results are compared with Arrays.sort on
 * lists of 10 and 1000 values, one below and one above the size the test name gives for the switch
 * between methods.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;
import java.util.Random;
import org.junit.jupiter.api.Test;

class IndexSorterTest {
    static int[] sorted(int[] values) {
        new IndexSorter() {
            // swap and compare work on the captured array in place, so sorted returns its own
            // argument, now sorted.
            protected void swap(int i, int j) { int t = values[i]; values[i] = values[j]; values[j] = t; }
            protected int compare(int i, int j) { return Integer.compare(values[i], values[j]); }
        }.sort(values.length);
        return values;
    }

    @Test
    void sortsByInsertionBelowTwentyFiveAndByQuickSortAbove() {
        Random random = new Random(7);
        for (int length : new int[] {10, 1000}) {
            // The values run from -50 to 49, so the 1000-value list has many duplicates.
            int[] values = random.ints(length, -50, 50).toArray();
            int[] expected = values.clone();
            Arrays.sort(expected);
            assertArrayEquals(expected, sorted(values));
        }
    }
}
