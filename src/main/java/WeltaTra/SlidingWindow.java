package WeltaTra;

/**
 * Input of a match finder: the bytes before the read position are the dictionary.
 */
final class SlidingWindow {

    /**
     * Allocated by the match finder that works over this window.
     */
    byte[] buf = new byte[0];

    /**
     * Position of the byte being coded, -1 before the first.
     */
    int readPos = -1;

    int writePos = 0;

    /**
     * Appends input, as much as the window still holds.
     *
     * @return the number of bytes taken
     */
    int write(final byte[] in, final int off, final int len) {
        final int count = Math.min(len, buf.length - writePos);
        System.arraycopy(in, off, buf, writePos, count);
        writePos += count;
        return count;
    }

    int getAvailable() {
        return writePos - readPos;
    }

    /**
     * Length, at most {@code lenLimit}, of the match that starts {@code dist + 1} bytes back.
     */
    int getMatchLength(final int dist, final int lenLimit) {
        final int back = readPos - dist - 1;
        if (back < 0) {
            return 0;
        }
        final int limit = Math.min(lenLimit, getAvailable());
        int len = 0;
        while (len < limit && buf[readPos + len] == buf[back + len]) {
            len++;
        }
        return len;
    }
}
