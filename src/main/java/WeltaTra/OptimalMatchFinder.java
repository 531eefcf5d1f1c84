package WeltaTra;

/**
 * Match finder that picks the next symbol with one step of lazy evaluation.
 */
final class OptimalMatchFinder extends MatchFinderBase {

    /**
     * Lower bound of the size passed to the match limits.
     */
    private static int minLength = 1;

    /**
     * Size passed to the match limits.
     */
    private static int listSize = 272;

    /**
     * Precalculated matches are stored here
     */
    private MatchList matches = null;

    /**
     * Creates new instance of match finder used to search for rep. matches.
     */
    OptimalMatchFinder(final SlidingWindow window, final int beforeSize, final int currentSize, final int additionalCapacity, final int dictionarySize,
            final int matchLengthBytes, final int niceLength, final int cutValue, final int cyclicMask) {
        super(window, MatchLimits.create(dictionarySize, Math.max(matchLengthBytes, minLength), listSize, niceLength,
                        273, cutValue, cyclicMask), beforeSize, currentSize, additionalCapacity,
                dictionarySize, niceLength);
    }

    /**
     * Decides if the first distance is much smaller than the second one.
     *
     * @return {@code true} for cheap distance
     */
    private boolean isCheapDistance(final int d, final int ds) {
        // Cheap means below 1/128 of the other distance, e.g. with ds = 1024, any d < 8.
        return d < (ds >>> 7);
    }

    /**
     * Finds next match and moves pointers, handles about one byte per call.
     */
    @Override
    int findNextMatch() {
        if (cachedLength == -1) {
            // matches were not found, do it now
            matches = getMatches();
        }

        // initialization
        backIndex = -1;
        // At most 273 bytes are considered. With fewer than 2 bytes left only a literal is
        // possible.
        final int avail = Math.min(lz.getAvailable(), 273);
        if (avail < 2) {
            // no match is possible
            return 1;
        }

        // find the best rep. match
        int repLen = 0;
        int repIndex = 0;
        // backIndex 0..3 selects a rep distance. Normal matches are stored as distance + 4.
        for (int i = 0; i < 4; i++) {
            final int matchLen = lz.getMatchLength(repDistances[i], avail);
            if (matchLen < 2) {
                // no match or match is too short
                continue;
            }
            // A match reaching niceLength is taken at once, and the remaining len - 1 bytes are
            // skipped.
            if (matchLen >= niceLength) {
                backIndex = i;

                // following movement with no other checks (lazy parsing)
                skip(matchLen - 1);
                return matchLen;

            } else if (matchLen > repLen) {
                repLen = matchLen;
                repIndex = i;
            }
        }

        // find the best regular match that is backward
        int mainLen = 0;
        int mainDist = 0;
        if (matches.count > 0) {
            mainLen = matches.lengths[matches.count - 1];
            mainDist = matches.distances[matches.count - 1];

            if (mainLen >= niceLength) {
                backIndex = mainDist + 4;

                // following movement with no other checks (lazy parsing)
                skip(mainLen - 1);
                return mainLen;
            }

            // skip "two by one byte" matches
            while (matches.count > 1 && mainLen == matches.lengths[matches.count - 2] + 1
                    && isCheapDistance(matches.distances[matches.count - 2], mainDist)) {

                // Drops the longest match while it is only one byte longer than the next one and
                // the next one is cheap. E.g. lengths 5 and 6 at distances 3 and 1000: 3 < 1000
                // >>> 7 = 7, so length 5 at distance 3 is kept.
                matches.count--;
                mainLen = matches.lengths[matches.count - 1];
                mainDist = matches.distances[matches.count - 1];
            }

            // A length-2 match at distance 128 or more is treated as no match.
            if (mainLen == 2 && mainDist >= 128) {
                // cancel too distant short match that can be request via backward movement instead
                mainLen = 1;
            }
        }

        // backward rep. match was found, use it if it is not less the backward match
        if (repLen >= 2 && (repLen + 1 >= mainLen || repLen + 2 >= mainLen
                && mainDist >= 512 || repLen
                + 3 >= mainLen
                && mainDist >= 32768)) {
            // The rep match wins if it is within 1 byte of the main match, within 2 when the main
            // distance is at least 512, or within 3 when it is at least 32768.
            backIndex = repIndex;

            // following movement with no other checks (lazy parsing)
            skip(repLen - 1);
            return repLen;
        }

        if (mainLen < 2 || avail <= 2) {
            // nothing was found or will be found
            return 1;
        }

        // lazy parsing
        matches = getMatches();
        // If the match at the next position is better, a literal is emitted now so that match can
        // be taken next.
        if (matches.count > 0) {
            final int newLen = matches.lengths[matches.count - 1];
            final int newDist = matches.distances[matches.count - 1];

            if (newLen >= mainLen && newDist < mainDist || newLen == mainLen + 1 && !isCheapDistance(mainDist, newDist) || newLen > mainLen + 1
                    || newLen + 1 >= mainLen && mainLen >= 3 && isCheapDistance(newDist, mainDist)) {

                // use match that is nearer or longer or shorter that is not too long-distanced
                return 1;
            }
        }

        // check if the alternative backward rep. match is longer than backward match
        final int limit = Math.max(mainLen - 1, 2);
        for (int i = 0; i < 4; i++) {
            if (lz.getMatchLength(repDistances[i], limit) == limit) {
                // backward match can be delayed to be requested as rep. match
                return 1;
            }
        }

        // current backward match is good and immediate or delayed alternative is not better
        backIndex = mainDist + 4;

        // following movement with one lazy interruption for the longest match in case of 2+
        skip(mainLen - 2);
        return mainLen;
    }
}
