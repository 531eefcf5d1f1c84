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
    private static int maxLength = 272;

    /**
     * Precalculated matches are stored here
     */
    private MatchList matches = null;

    /**
     * Creates new instance of match finder used to search for rep. matches.
     */
    OptimalMatchFinder(final SlidingWindow window, final int beforeSize, final int currentSize, final int additionalCapacity, final int dictionarySize,
            final int matchLengthBytes, final int searchDepthLimit, final int cutValue, final int cyclicMask) {
        super(window, MatchLimits.create(dictionarySize, Math.max(matchLengthBytes, minLength), maxLength, searchDepthLimit,
                        273, cutValue, cyclicMask), beforeSize, currentSize, additionalCapacity,
                dictionarySize, searchDepthLimit);
    }

    /**
     * Decides if the first distance is much smaller than the second one.
     *
     * @return {@code true} for cheap distance
     */
    private boolean isCheapDistance(final int d, final int ds) {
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
        final int flm = Math.min(lz.getAvailable(), 273);
        if (flm < 2) {
            // no match is possible
            return 1;
        }

        // find the best rep. match
        int lr = 0;
        int ri = 0;
        for (int i = 0; i < 4; i++) {
            final int matchLen = lz.getMatchLength(repDistances[i], flm);
            if (matchLen < 2) {
                // no match or match is too short
                continue;
            }
            if (matchLen >= niceLength) {
                backIndex = i;

                // following movement with no other checks (lazy parsing)
                skip(matchLen - 1);
                return matchLen;

            } else if (matchLen > lr) {
                lr = matchLen;
                ri = i;
            }
        }

        // find the best regular match that is backward
        int lmr = 0;
        int md = 0;
        if (matches.count > 0) {
            lmr = matches.lengths[matches.count - 1];
            md = matches.distances[matches.count - 1];

            if (lmr >= niceLength) {
                backIndex = md + 4;

                // following movement with no other checks (lazy parsing)
                skip(lmr - 1);
                return lmr;
            }

            // skip "two by one byte" matches
            while (matches.count > 1 && lmr == matches.lengths[matches.count - 2] + 1
                    && isCheapDistance(matches.distances[matches.count - 2], md)) {

                matches.count--;
                lmr = matches.lengths[matches.count - 1];
                md = matches.distances[matches.count - 1];
            }

            if (lmr == 2 && md >= 128) {
                // cancel too distant short match that can be request via backward movement instead
                lmr = 1;
            }
        }

        // backward rep. match was found, use it if it is not less the backward match
        if (lr >= 2 && (lr + 1 >= lmr || lr + 2 >= lmr
                && md >= 512 || lr
                + 3 >= lmr
                && md >= 32768)) {
            backIndex = ri;

            // following movement with no other checks (lazy parsing)
            skip(lr - 1);
            return lr;
        }

        if (lmr < 2 || flm <= 2) {
            // nothing was found or will be found
            return 1;
        }

        // lazy parsing
        matches = getMatches();
        if (matches.count > 0) {
            final int smr = matches.lengths[matches.count - 1];
            final int smd = matches.distances[matches.count - 1];

            if (smr >= lmr && smd < md || smr == lmr + 1 && !isCheapDistance(md, smd) || smr > lmr + 1
                    || smr + 1 >= lmr && lmr >= 3 && isCheapDistance(smd, md)) {

                // use match that is nearer or longer or shorter that is not too long-distanced
                return 1;
            }
        }

        // check if the alternative backward rep. match is longer than backward match
        final int mlfb = Math.max(lmr - 1, 2);
        for (int i = 0; i < 4; i++) {
            if (lz.getMatchLength(repDistances[i], mlfb) == mlfb) {
                // backward match can be delayed to be requested as rep. match
                return 1;
            }
        }

        // current backward match is good and immediate or delayed alternative is not better
        backIndex = md + 4;

        // following movement with one lazy interruption for the longest match in case of 2+
        skip(lmr - 2);
        return lmr;
    }
}
