/*
 * Checks that the symbols OptimalMatchFinder picks rebuild their input when replayed, using 3000
 * bytes made of one 1500-byte block of random words written twice. Each findNextMatch call gives a
 * length and a backIndex. The loop copies a literal or a match, updates repDistances and
 * cachedLength as the coder would, and counts literals, repeat matches and plain matches.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;
import org.junit.jupiter.api.Test;

class OptimalMatchFinderTest {
    @Test
    void replayedSymbolsRebuildTheInputAndLongRepeatsBecomeLongMatches() {
        String[] words = {"match", "finder", "window", "hash", "chain", "literal", "repeat", "distance"};
        // The fixed seed makes the text, and so the expected symbols, the same on every run.
        Random random = new Random(3);
        StringBuilder text = new StringBuilder();
        while (text.length() < 1500) {
            text.append(words[random.nextInt(words.length)]).append(random.nextInt(4) == 0 ? ". " : " ");
        }
        byte[] block = text.substring(0, 1500).getBytes();
        byte[] data = new byte[3000];
        System.arraycopy(block, 0, data, 0, 1500);
        System.arraycopy(block, 0, data, 1500, 1500);

        SlidingWindow window = new SlidingWindow();
        OptimalMatchFinder finder = new OptimalMatchFinder(window, 0, data.length, 0, 1 << 16, 2, 64, 32, 0xFFFF);
        window.write(data, 0, data.length);

        // replay the symbols as a decoder does; as the coder would, move the distance used to the front
        // and take the symbol off cachedLength
        byte[] rebuilt = new byte[data.length];
        int[] reps = finder.repDistances;
        int[] kinds = new int[3];
        int pos = 0;
        while (pos < data.length) {
            int len = finder.findNextMatch();
            int back = finder.backIndex;
            if (back < 0) {
                assertEquals(1, len);
                rebuilt[pos] = data[pos];
            } else {
                // A negative backIndex is a literal of length 1, 0 to 3 pick a repeat distance,
                // and larger values carry the distance plus 4; distances count from one byte back,
                // so back 1503 gives dist 1499 and copies from pos - 1500.
                int dist = back < 4 ? reps[back] : back - 4;
                // Moves the distances ahead of the one used down one slot; a new distance pushes
                // out the last of the four.
                System.arraycopy(reps, 0, reps, 1, back < 4 ? back : 3);
                reps[0] = dist;
                for (int i = 0; i < len; i++) {
                    rebuilt[pos + i] = rebuilt[pos - dist - 1 + i];
                }
            }
            if (pos == 1500) {
                // At the start of the second copy the match reaches back the full 1500 bytes, yet
                // it stops at length 273 although the repeat runs on.
                assertEquals(273, len);
                assertEquals(4 + 1499, back);
            }
            kinds[back < 0 ? 0 : back < 4 ? 1 : 2]++;
            pos += len;
            finder.cachedLength -= len;
        }
        assertArrayEquals(data, rebuilt);
        // All three kinds must occur.
        assertTrue(kinds[0] > 0 && kinds[1] > 0 && kinds[2] > 0);
    }
}
