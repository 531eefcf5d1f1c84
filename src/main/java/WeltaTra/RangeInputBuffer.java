/*
 * Decodes range-coded bits from a chunk that prepareInputBuffer loads, which must run before any
 * decode call. decodeBit adapts 11-bit probabilities. Bit-tree and reverse decoders build symbols
 * from decodeBit, and decodeDirectBits reads bits of equal odds. flush renormalizes by one byte
 * whenever range falls below 2^24.
 */
package WeltaTra;

import java.io.DataInputStream;
import java.io.IOException;

// Range decoder over one LZMA2 chunk, read whole into the buffer.
final class RangeInputBuffer {

	private static final int TOP = 1 << 24;
	private static final int BIT_MODEL_TOTAL = 1 << 11;
	private static final int MOVE_BITS = 5;

	private final byte[] buf;
	private int pos = 0;
	private int end = 0;
	private int range = 0;
	private int code = 0;

	RangeInputBuffer(int inputSizeMax) {
		buf = new byte[inputSizeMax];
	}

	void prepareInputBuffer(DataInputStream in, int len) throws IOException {
		if (len < 5)
			throw new CorruptDataException();
		in.readFully(buf, 0, len);
		if (buf[0] != 0x00)
			throw new CorruptDataException();
		// The first byte must be zero, and the next four seed code big-endian; for example, bytes
		// 01 02 03 04 give 0x01020304.
		code = ((buf[1] & 0xFF) << 24) | ((buf[2] & 0xFF) << 16) | ((buf[3] & 0xFF) << 8) | (buf[4] & 0xFF);
		range = 0xFFFFFFFF;
		pos = 5;
		end = len;
	}

	boolean isFinished() {
		return pos == end && code == 0;
	}

	// false when the decoder needed bytes past the end of the chunk
	boolean isFinishedOk() {
		return pos <= end;
	}

	void flush() {
		if (Integer.compareUnsigned(range, TOP) < 0) {
			// past the end a zero byte is shifted in and the overrun is left in pos
			code = (code << 8) | (pos < end ? buf[pos] & 0xFF : 0);
			pos++;
			range <<= 8;
		}
	}

	int decodeBit(short[] probs, int index) {
		flush();
		int prob = probs[index];
		// bound splits range in proportion to prob out of 2048; a code below it decodes 0.
		int bound = (range >>> 11) * prob;
		if (Integer.compareUnsigned(code, bound) < 0) {
			range = bound;
			probs[index] = (short) (prob + ((BIT_MODEL_TOTAL - prob) >>> MOVE_BITS));
			return 0;
		}
		range -= bound;
		code -= bound;
		probs[index] = (short) (prob - (prob >>> MOVE_BITS));
		return 1;
	}

	int decodeBitTree(short[] probs) {
		int symbol = 1;
		do {
			symbol = (symbol << 1) | decodeBit(probs, symbol);
		} while (symbol < probs.length);
		// The leading 1 reaches probs.length when the loop stops, so it is subtracted. With 8
		// probabilities, three bits give 8..15 and a result of 0..7.
		return symbol - probs.length;
	}

	int decodeReverse(short[] probs) {
		int symbol = 1;
		int result = 0;
		for (int i = 0; symbol < probs.length; i++) {
			int bit = decodeBit(probs, symbol);
			symbol = (symbol << 1) | bit;
			result |= bit << i;
		}
		return result;
	}

	int decodeDirectBits(int count) {
		int result = 0;
		while (count-- > 0) {
			flush();
			range >>>= 1;
			int bit = Integer.compareUnsigned(code, range) >= 0 ? 1 : 0;
			// range & -bit subtracts range only when bit is 1, without a branch.
			code -= range & -bit;
			result = (result << 1) | bit;
		}
		return result;
	}
}
