package WeltaTra;

/**
 * Limits of one match search.
 */
final class MatchLimits {

    /**
     * Farthest match: the dictionary, and no farther than the hash chain remembers.
     */
    final int maxDistance;

    /**
     * Shortest match listed.
     */
    final int minLength;

    /**
     * Room for the matches of one position: lengths grow along the list.
     */
    final int listSize;

    /**
     * A match this long ends the search.
     */
    final int niceLength;

    /**
     * Longest match measured.
     */
    final int maxLength;

    /**
     * Hash chain entries checked per position.
     */
    final int depth;

    /**
     * The hash chain holds {@code chainMask + 1} positions.
     */
    final int chainMask;

    private MatchLimits(final int maxDistance, final int minLength, final int listSize, final int niceLength,
            final int maxLength, final int depth, final int chainMask) {
        this.maxDistance = maxDistance;
        this.minLength = minLength;
        this.listSize = listSize;
        this.niceLength = niceLength;
        this.maxLength = maxLength;
        this.depth = depth;
        this.chainMask = chainMask;
    }

    static MatchLimits create(final int dictionarySize, final int minLength, final int listSize, final int niceLength,
            final int maxLength, final int depth, final int chainMask) {
        return new MatchLimits(Math.min(dictionarySize, chainMask), Math.max(minLength, 2), listSize,
                Math.min(niceLength, maxLength), maxLength, depth, chainMask);
    }
}
