package WeltaTra;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public final class TextUtil {
    private TextUtil() {
    }

    static String bytesToString(final byte data[]) {
        return new String(data, StandardCharsets.UTF_8);
    }

    static String rangeToString(final byte data[], final int offset, final int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    static byte[] stringToBytes(final String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] base64Decode(final String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    /**
     * Tells whether the data is printable ASCII text (tabs and line breaks allowed).
     */
    static boolean isText(final byte data[]) {
        for( final byte b : data )
            if( (b < 32 || b == 127) && b != '\t' && b != '\r' && b != '\n' )
                return false;
        return true;
    }

    static boolean textEquals(final String a, final String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Tells whether the thumbprint is the MD5, SHA-1 or SHA-256 digest (told by its length) of the data.
     */
    static boolean matches(final byte thumbprint[], final byte data[]) {
        if( thumbprint == null )
            return false;
        final String algorithm = thumbprint.length == 16 ? "MD5" : thumbprint.length == 32 ? "SHA256" : "SHA1";
        return Arrays.equals(thumbprint, CryptoUtil.hash(algorithm, data));
    }

    /**
     * Reads count bytes (at most 4) from offset as a big-endian number.
     */
    static int readInt(final byte data[], final int offset, final int count) {
        int value = 0;
        for( int i = 0; i < count; i++ )
            value = value << 8 | data[offset + i] & 0xFF;
        return value;
    }

    static long parseHex(final String hex) {
        return Long.parseLong(hex, 16);
    }
}
