/*
 * Shared state of an LZMA decoder: the four repeated distances, the parse state and the
 * probability tables. reset puts all of them back to their starting values.
 */
package WeltaTra;

import java.util.Arrays;

abstract class LzmaDecoderBase {

	final int posMask;
	final int[] reps = new int[4];
	final ParseState state = new ParseState();

	final short[][] isMatch = new short[12][16];
	final short[] isRep = new short[12];
	final short[] isRepG0 = new short[12];
	final short[] isRepG1 = new short[12];
	final short[] isRepG2 = new short[12];
	final short[][] isRep0Long = new short[12][16];
	final short[][] posSlotCoders = new short[4][64];
	final short[][] posDecoders = new short[10][];
	final short[] alignDecoder = new short[16];

	/**
	 * With pb = 2, posMask is 3, so a position keeps its low two bits. Row 0 (slot 4) of
	 * posDecoders gets 2 entries and row 9 (slot 13) gets 32.
	 */
	LzmaDecoderBase(int pb) {
		posMask = (1 << pb) - 1;

		// slots 4..13 code their (slot / 2 - 1) low distance bits with a reverse bit tree
		for (int i = 0; i < posDecoders.length; i++)
			posDecoders[i] = new short[1 << (((i + 4) >> 1) - 1)];
	}

	/**
	 * The repeated distances become zero and every table is refilled with its default.
	 */
	public void reset() {
		state.reset();
		Arrays.fill(reps, 0);

		for (int i = 0; i < 12; i++) {
			ShortArrayUtils.fillWithDefaultValue(isMatch[i]);
			ShortArrayUtils.fillWithDefaultValue(isRep0Long[i]);
		}
		ShortArrayUtils.fillWithDefaultValue(isRep);
		ShortArrayUtils.fillWithDefaultValue(isRepG0);
		ShortArrayUtils.fillWithDefaultValue(isRepG1);
		ShortArrayUtils.fillWithDefaultValue(isRepG2);
		for (short[] probs : posSlotCoders)
			ShortArrayUtils.fillWithDefaultValue(probs);
		for (short[] probs : posDecoders)
			ShortArrayUtils.fillWithDefaultValue(probs);
		ShortArrayUtils.fillWithDefaultValue(alignDecoder);
	}

	/**
	 * Length 2 gives 0, 3 gives 1, 4 gives 2, and 5 or more gives 3, one of the four posSlotCoders
	 * rows.
	 */
	static int lenToPosState(int len) {
		return Math.min(len - 2, 3);
	}
}
