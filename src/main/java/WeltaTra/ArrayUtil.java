package WeltaTra;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

// A byte array that grows as it is written to
public class ArrayUtil extends ByteArrayOutputStream {
    /**
     * Tells whether length bytes of a from aOffset equal those of b from bOffset.
     */
    static boolean regionMatches(final byte a[], final int aOffset, final byte b[], final int bOffset, final int length) {
        return aOffset + length <= a.length && bOffset + length <= b.length
            && Arrays.equals(a, aOffset, aOffset + length, b, bOffset, bOffset + length);
    }

    static int indexOf(final byte array[], final byte pattern[]) {
        for( int i = 0; i + pattern.length <= array.length; i++ )
            if( regionMatches(array, i, pattern, 0, pattern.length) )
                return i;
        return -1;
    }
}
