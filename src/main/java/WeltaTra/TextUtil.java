package WeltaTra;

import java.util.HexFormat;

public class TextUtil {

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
}
