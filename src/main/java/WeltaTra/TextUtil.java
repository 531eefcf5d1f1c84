package WeltaTra;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

public class TextUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static byte[] toBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] getBytes(String s, String encoding) {
		return s.getBytes(Charset.forName(encoding));
	}

	public static String asString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	// Line breaks and other whitespace in the text are skipped
	public static byte[] fromBase64(String s) {
		return Base64.getMimeDecoder().decode(s);
	}

	// lineBreaks: break the text into lines of 76 characters
	public static byte[] encodeBase64(byte[] bytes, boolean lineBreaks) {
		return (lineBreaks ? Base64.getMimeEncoder(76, new byte[] {'\n'}) : Base64.getEncoder()).encode(bytes);
	}

	public static String encodeBase64String(byte[] bytes) {
		return asString(encodeBase64(bytes, false));
	}

	// 32 random hex digits
	public static String randomString() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}


	/** The low {@code length} bytes of value, big-endian. */
	public static byte[] longToBytes(long value, int length) {
		byte[] bytes = new byte[length];
		for (int i = length - 1; i >= 0; i--, value >>>= 8)
			bytes[i] = (byte) value;
		return bytes;
	}

	/** Big-endian bytes at offset as a long. */
	public static long bytesToLong(byte[] bytes, int offset, int length) {
		long value = 0;
		for (int i = offset; i < offset + length; i++)
			value = value << 8 | bytes[i] & 0xFF;
		return value;
	}

	public static byte[] intToBytes(int value) {
		return longToBytes(value, 4);
	}

	public static String toHex(byte[] bytes) {
		return HexFormat.of().formatHex(bytes);
	}

	static String rangeToString(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}

	// Tells whether the data is printable ASCII text (tabs and line breaks allowed)
	static boolean isText(byte[] data) {
		for (byte b : data)
			if ((b < 32 || b == 127) && b != '\t' && b != '\r' && b != '\n')
				return false;
		return true;
	}

	// Tells whether the thumbprint is the MD5, SHA-1 or SHA-256 digest (told by its length) of the data
	static boolean matches(byte[] thumbprint, byte[] data) {
		if (thumbprint == null)
			return false;
		String algorithm = thumbprint.length == 16 ? "MD5" : thumbprint.length == 32 ? "SHA256" : "SHA1";
		return Arrays.equals(thumbprint, CryptoUtil.hash(algorithm, data));
	}

	// Reads count bytes (at most 4) from offset as a big-endian number
	static int readInt(byte[] data, int offset, int count) {
		return (int) bytesToLong(data, offset, count);
	}

	static long parseHex(String hex) {
		return Long.parseLong(hex, 16);
	}
}
