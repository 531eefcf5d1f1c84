package WeltaTra;

/**
 * Base of the LZMA match finders: lists the matches at each position of the window through a
 * hash chain and keeps the repeated distances that the coder refers to.
 */
abstract class MatchFinderBase {

    /**
     * The input; the bytes before its read position are the dictionary.
     */
    final SlidingWindow lz;

    /**
     * Distances, minus one, of the last four matches, the latest first.
     */
    final int[] repDistances = new int[4];

    /**
     * A match at least this long is taken at once.
     */
    final int niceLength;

    /**
     * How far the window's read position is past the start of the next symbol, -1 when short of it.
     */
    int cachedLength = -1;

    /**
     * The kind of the last symbol: -1 a literal, 0..3 a repeated distance, 4 + distance a match.
     */
    int backIndex = -1;

    private final MatchLimits limits;
    private final HashContextTable hash;
    private final int[] chain;
    private final MatchList matches;

    /**
     * Added to positions so that an empty slot (0) lies beyond every distance.
     */
    private final int keyBase;

    MatchFinderBase(final SlidingWindow window, final MatchLimits limits, final int beforeSize, final int currentSize,
            final int additionalCapacity, final int dictionarySize, final int niceLength) {
        this.lz = window;
        this.limits = limits;
        this.niceLength = niceLength;
        // kept history, new input and look-ahead share the window's buffer
        window.buf = new byte[beforeSize + currentSize + additionalCapacity];
        hash = new HashContextTable(dictionarySize);
        chain = new int[limits.chainMask + 1];
        matches = new MatchList(limits.listSize);
        keyBase = limits.maxDistance + 1;
    }

    /**
     * Chooses the next symbol: sets {@link #backIndex} and returns the length.
     */
    abstract int findNextMatch();

    /**
     * Moves to the next position and lists its matches.
     */
    MatchList getMatches() {
        cachedLength++;
        matches.count = 0;
        final int pos = ++lz.readPos;
        if (lz.getAvailable() < 4) {
            // too few bytes left to hash
            return matches;
        }
        final int lenLimit = Math.min(lz.getAvailable(), limits.maxLength);
        final int key = pos + keyBase;
        hash.computeIndices(lz.buf, pos);
        final int delta2 = key - hash.getSlot1();
        final int delta3 = key - hash.getSlot2();
        int candidate = hash.getSlot3();
        insert(key);

        int best = addIfLonger(delta2, limits.minLength - 1, lenLimit);
        best = addIfLonger(delta3, best, lenLimit);
        for (int depth = limits.depth; depth > 0 && best < limits.niceLength; depth--) {
            final int delta = key - candidate;
            if (delta > limits.maxDistance) {
                break;
            }
            best = addIfLonger(delta, best, lenLimit);
            candidate = chain[candidate & limits.chainMask];
        }
        return matches;
    }

    /**
     * Moves over {@code len} positions, hashing them without a search.
     */
    void skip(int len) {
        cachedLength += len;
        while (len-- > 0) {
            final int pos = ++lz.readPos;
            if (lz.getAvailable() >= 4) {
                hash.computeIndices(lz.buf, pos);
                insert(pos + keyBase);
            }
        }
    }

    private void insert(final int key) {
        chain[key & limits.chainMask] = hash.getSlot3();
        hash.setAll(key);
    }

    private int addIfLonger(final int delta, final int best, final int lenLimit) {
        if (delta > limits.maxDistance) {
            return best;
        }
        final int len = lz.getMatchLength(delta - 1, lenLimit);
        if (len <= best) {
            return best;
        }
        matches.lengths[matches.count] = len;
        matches.distances[matches.count++] = delta - 1;
        return len;
    }
}
