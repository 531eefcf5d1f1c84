package WeltaTra;

import java.io.DataInputStream;
import java.io.IOException;

// Circular dictionary of the LZMA2 decoder: the history that matches copy from and the
// decoded bytes not yet handed to the reader.
final class DictionaryWindow {

	private final byte[] buf;
	/**
	 * start marks the first byte not yet flushed, pos the next write, full the valid history, and
	 * limit the stop point for this round.
	 */
	private int start = 0;
	private int pos = 0;
	private int full = 0;
	private int limit = 0;
	private int pendingLen = 0;
	private int pendingDist = 0;

	DictionaryWindow(int dictSize, byte[] presetDict) {
		buf = new byte[dictSize];
		if (presetDict != null) {
			// Only the last dictSize bytes of a larger preset are kept.
			pos = Math.min(presetDict.length, dictSize);
			full = pos;
			start = pos;
			System.arraycopy(presetDict, presetDict.length - pos, buf, 0, pos);
		}
	}

	void reset() {
		start = 0;
		pos = 0;
		full = 0;
		limit = 0;
		pendingLen = 0;
		// the byte before the first one counts as zero for the literal context
		buf[buf.length - 1] = 0;
	}

	void setLimit(int outMax) {
		// The limit is the buffer end when the rest fits in outMax; otherwise it is pos plus
		// outMax.
		limit = buf.length - pos <= outMax ? buf.length : pos + outMax;
	}

	boolean hasNext() {
		return pos < limit;
	}

	boolean hasPending() {
		return pendingLen > 0;
	}

	// the position of the next byte, which the coder contexts depend on
	int getPos() {
		return pos;
	}

	int peekByte(int dist) {
		int offset = pos - dist - 1;
		// Distances reaching past pos wrap to the buffer's end.
		if (dist >= pos)
			offset += buf.length;
		return buf[offset] & 0xFF;
	}

	void writeByte(byte b) {
		buf[pos++] = b;
		if (full < pos)
			full = pos;
	}

	void copyMatch(int dist, int len) throws IOException {
		// A match may only reach bytes that were written.
		if (dist < 0 || dist >= full)
			throw new CorruptDataException();

		int left = Math.min(limit - pos, len);
		// The part past the limit waits for prepare.
		pendingLen = len - left;
		pendingDist = dist;

		int back = pos - dist - 1;
		if (dist >= pos)
			back += buf.length;
		while (left-- > 0) {
			buf[pos++] = buf[back++];
			if (back == buf.length)
				back = 0;
		}
		if (full < pos)
			full = pos;
	}

	// finishes a match that the previous limit cut short
	void prepare() throws IOException {
		if (pendingLen > 0)
			copyMatch(pendingDist, pendingLen);
	}

	void copyUncompressed(DataInputStream in, int len) throws IOException {
		int copySize = Math.min(buf.length - pos, len);
		in.readFully(buf, pos, copySize);
		pos += copySize;
		if (full < pos)
			full = pos;
	}

	int flush(byte[] out, int outOff) {
		int copySize = pos - start;
		// After reaching the end, writing restarts at 0 and start follows.
		if (pos == buf.length)
			pos = 0;
		System.arraycopy(buf, start, out, outOff, copySize);
		start = pos;
		return copySize;
	}
}
