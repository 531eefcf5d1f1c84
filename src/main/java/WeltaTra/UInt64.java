/*
 * Models an unsigned 64-bit integer as a BigInteger kept in the range 0 to 2^64-1. Every
 * arithmetic or bitwise method returns a new instance and masks it to the low 64 bits, so overflow
 * and underflow wrap modulo 2^64. Byte arrays are read and written as big-endian unsigned
 * magnitudes. Only setBytes and clear change an existing instance.
 */
package WeltaTra;

import java.math.BigInteger;

public class UInt64 {

	private BigInteger value;

	public static final BigInteger MASK_64 = new BigInteger("FFFFFFFFFFFFFFFF", 16);

	/**
	 * Initializes a new instance of {@code UInt64} with a value of zero.
	 */
	public UInt64() {
		value = BigInteger.ZERO;
	}

	/**
	 * Initializes a new instance of {@code UInt64} with the specified long value.
	 *
	 * @param value The long value to be represented by this {@code UInt64}.
	 */
	public UInt64(long value) {
		this(TextUtil.longToBytes(value, 8), 0);
	}

	public UInt64(byte[] bytes, int offset) {
		this(bytes, offset, 8);
	}

	public UInt64(byte[] bytes, int offset, int length) {
		// Copies the length bytes starting at offset, then reads them with signum 1, so eight 0xFF
		// bytes give 2^64-1 rather than -1.
		if (bytes.length >= offset + length) {
			byte[] temp = new byte[length];
			System.arraycopy(bytes, offset, temp, 0, length);
			bytes = temp;
		}
		value = new BigInteger(1, bytes);
	}

	public void setBytes(byte[] bytes, int offset) {
		setBytes(bytes, offset, 8);
	}

	public void setBytes(byte[] bytes, int offset, int length) {
		if (bytes.length >= offset + length) {
			byte[] temp = new byte[length];
			System.arraycopy(bytes, offset, temp, 0, length);
			bytes = temp;
		}
		value = new BigInteger(1, bytes);
	}

	public byte[] toBytes() {
		// toByteArray adds a sign byte for values of 2^63 and above, producing nine bytes, and the
		// second branch keeps only the low eight. Small values are left-padded with zeros; for
		// example, 5 gives one byte that becomes seven zero bytes followed by 05.
		byte[] bytes = value.toByteArray();
		if (bytes.length < 8) {
			byte[] temp = new byte[8];
			System.arraycopy(bytes, 0, temp, 8 - bytes.length, bytes.length);
			return temp;
		} else if (bytes.length > 8) {
			byte[] temp = new byte[8];
			System.arraycopy(bytes, bytes.length - 8, temp, 0, 8);
			return temp;
		} else
			return bytes;
	}

	public long toLong() {
		byte[] bytes = toBytes();
		return TextUtil.bytesToLong(bytes, 0, 8);
	}

	public void clear() {
		value = BigInteger.ZERO;
	}

	public UInt64 add(UInt64 other) {
		UInt64 result = new UInt64();
		result.value = value.add(other.value);
		result.applyMask();
		return result;
	}

	public UInt64 add(int other) {
		UInt64 result = new UInt64();
		// The int's bytes are read as an unsigned magnitude, so a negative int is added as a large
		// positive number and not subtracted.
		BigInteger bigOther = new BigInteger(1, TextUtil.intToBytes(other));
		result.value = value.add(bigOther);
		result.applyMask();
		return result;
	}

	public UInt64 subtract(UInt64 other) {
		UInt64 result = new UInt64();
		// A negative difference wraps under the mask; for example, 0 minus 1 gives -1, whose
		// two's-complement AND with the mask is 2^64-1.
		result.value = value.subtract(other.value);
		result.applyMask();
		return result;
	}

	public UInt64 subtract(int other) {
		UInt64 result = new UInt64();
		BigInteger bigOther = new BigInteger(1, TextUtil.intToBytes(other));
		result.value = value.subtract(bigOther);
		result.applyMask();
		return result;
	}

	public UInt64 multiply(UInt64 other) {
		UInt64 result = new UInt64();
		result.value = value.multiply(other.value);
		result.applyMask();
		return result;
	}

	public UInt64 multiply(int other) {
		UInt64 result = new UInt64();
		BigInteger bigOther = new BigInteger(1, TextUtil.intToBytes(other));
		result.value = value.multiply(bigOther);
		result.applyMask();
		return result;
	}

	public static UInt64 product(int a, int b) {
		UInt64 result = new UInt64();
		BigInteger bigA = new BigInteger(1, TextUtil.intToBytes(a));
		BigInteger bigB = new BigInteger(1, TextUtil.intToBytes(b));
		result.value = bigA.multiply(bigB);
		result.applyMask();
		return result;
	}

	public UInt64 mod(UInt64 other) {
		UInt64 result = new UInt64();
		// BigInteger.mod throws ArithmeticException when other is zero.
		result.value = value.mod(other.value);
		result.applyMask();
		return result;
	}

	public UInt64 shiftRight(int n) {
		UInt64 result = new UInt64();
		result.value = value.shiftRight(n);
		result.applyMask();
		return result;
	}

	public UInt64 and(UInt64 other) {
		UInt64 result = new UInt64();
		result.value = value.and(other.value);
		result.applyMask();
		return result;
	}

	public UInt64 xor(UInt64 other) {
		UInt64 result = new UInt64();
		result.value = value.xor(other.value);
		result.applyMask();
		return result;
	}

	private void applyMask() {
		// AND with 2^64-1 keeps the low 64 bits and maps negative values to their two's-complement
		// equivalent.
		value = value.and(MASK_64);
	}

	/**
	 * Compares this {@code UInt64} with another {@code UInt64}.
	 *
	 * @param other The {@code UInt64} to compare with this instance.
	 * @return A negative integer, zero, or a positive integer as this {@code UInt64} is less than, equal to, or greater
	 * than the other.
	 */
	public int compareTo(UInt64 other) {
		// Both values lie in the range 0 to 2^64-1, so this comparison is unsigned.
		return value.compareTo(other.value);
	}

	@Override
	public String toString() {
		return TextUtil.toHex(value.toByteArray());
	}
}
