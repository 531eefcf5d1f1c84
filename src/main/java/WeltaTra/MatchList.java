package WeltaTra;

/**
 * Matches found at one position, each longer than the one before.
 */
final class MatchList {

    final int[] lengths;

    /**
     * Distances minus one, as the coder writes them.
     */
    final int[] distances;

    int count = 0;

    MatchList(final int capacity) {
        lengths = new int[capacity];
        distances = new int[capacity];
    }
}
