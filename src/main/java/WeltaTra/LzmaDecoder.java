/*
 * Decodes an LZMA stream into the window. Each step reads a range-coded flag that chooses between
 * a literal and a match, and a match uses either a new distance or one of four recent distances
 * kept in reps. The inner literal and length decoders share state, reps, the window and the range
 * decoder with the outer class, and reset clears the base models plus the three decoders made
 * here.
 */
package WeltaTra;

import java.io.IOException;

public final class LzmaDecoder extends LzmaDecoderBase {

	public final DictionaryWindow window;
	public final RangeInputBuffer rangeDecoder;

	private final LiteralDecoder literalDecoder;

	private final LengthDecoder matchLengthDecoder = new LengthDecoder();
	private final LengthDecoder repLengthDecoder = new LengthDecoder();

	public LzmaDecoder(DictionaryWindow window, RangeInputBuffer rangeDecoder, int lc, int lp, int pb) {
		super(pb);
		this.window = window;
		this.rangeDecoder = rangeDecoder;

		literalDecoder = new LiteralDecoder(lc, lp);
		// This runs after literalDecoder is built, because reset also resets its coders.
		reset();
	}

	@Override
	public void reset() {
		super.reset();
		literalDecoder.reset();
		matchLengthDecoder.reset();
		repLengthDecoder.reset();
	}

	public void decode() throws IOException {
		window.prepare();

		while (window.hasNext()) {
			final int posState = window.getPos() & posMask;

			if (rangeDecoder.decodeBit(isMatch[state.get()], posState) == 0) {
				literalDecoder.decodeLiteral();
			} else {
				final int len = rangeDecoder.decodeBit(isRep, state.get()) == 0
						? decodeMatch(posState)
						: decodeRep(posState);
				window.copyMatch(reps[0], len);
			}
		}

		// The coder is checked only after the window has nothing more to write; a bad end state
		// means the input is corrupt.
		rangeDecoder.flush();
		if (!rangeDecoder.isFinishedOk())
			throw new CorruptDataException();
	}

	private int decodeMatch(int posState) throws IOException {
		state.updateMatch();
		// A new distance pushes the history back one slot, which drops reps[3].
		reps[3] = reps[2];
		reps[2] = reps[1];
		reps[1] = reps[0];

		final int len = matchLengthDecoder.decodeLength(posState);
		final int posSlot = rangeDecoder.decodeBitTree(posSlotCoders[lenToPosState(len)]);

		// Slots 0 to 3 are the distance itself. Slot 9 gives (9>>1)-1 = 3 extra bits on a base of
		// (2|1)<<3 = 24, and from slot 14 on the low 4 bits come from alignDecoder.
		if (posSlot < 4) {
			reps[0] = posSlot;
		} else {
			final int numDirectBits = (posSlot >> 1) - 1;
			reps[0] = (2 | (posSlot & 1)) << numDirectBits;

			if (posSlot < 14) {
				reps[0] |= rangeDecoder.decodeReverse(posDecoders[posSlot - 4]);
			} else {
				reps[0] |= rangeDecoder.decodeDirectBits(numDirectBits - 4) << 4;
				reps[0] |= rangeDecoder.decodeReverse(alignDecoder);
			}
		}

		return len;
	}

	private int decodeRep(int posState) throws IOException {
		// When isRep0Long is 0 the result is a one-byte copy at reps[0] and reps is unchanged;
		// otherwise the chosen distance moves to reps[0] and the newer ones shift back one slot.
		if (rangeDecoder.decodeBit(isRepG0, state.get()) == 0) {
			if (rangeDecoder.decodeBit(isRep0Long[state.get()], posState) == 0) {
				state.updateShortRep();
				return 1;
			}
		} else {
			final int distance;

			if (rangeDecoder.decodeBit(isRepG1, state.get()) == 0) {
				distance = reps[1];
			} else {
				if (rangeDecoder.decodeBit(isRepG2, state.get()) == 0) {
					distance = reps[2];
				} else {
					distance = reps[3];
					reps[3] = reps[2];
				}
				reps[2] = reps[1];
			}

			reps[1] = reps[0];
			reps[0] = distance;
		}

		state.updateLongRep();

		return repLengthDecoder.decodeLength(posState);
	}

	class LengthDecoder extends LengthDecoderBase {
		int decodeLength(int posState) throws IOException {
			// Lengths start at 2 in the low range, at 10 in the mid range and at 18 in the high
			// range.
			if (rangeDecoder.decodeBit(choice, 0) == 0) {
				return rangeDecoder.decodeBitTree(low[posState]) + 2;
			} else if (rangeDecoder.decodeBit(choice, 1) == 0) {
				return rangeDecoder.decodeBitTree(mid[posState]) + 2 + 8;
			} else {
				return rangeDecoder.decodeBitTree(high) + 2 + 8 + 8;
			}
		}
	}

	class LiteralDecoder extends LiteralDecoderBase {

		LiteralCoder[] literalCoders;

		LiteralDecoder(int lc, int lp) {
			super(lc, lp);

			literalCoders = new LiteralCoder[1 << (lc + lp)];
			for (int i = 0; i < literalCoders.length; i++)
				literalCoders[i] = new LiteralCoder();
		}

		void reset() {
			for (int i = 0; i < literalCoders.length; i++)
				literalCoders[i].reset();
		}

		void decodeLiteral() throws IOException {
			final int i = getIndex(
				window.peekByte(0), window.getPos());
			literalCoders[i].decode();
		}

		class LiteralCoder extends LiteralCoderBase {

			void decode() throws IOException {
				int symbol = 1;

				// symbol starts at 1 as a marker bit, so eight decoded bits push it past 0xFF, and
				// the byte cast drops the marker.
				if (state.isLiteral()) {
					do {
						symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
					} while (symbol < 0x100);
				} else {
					int matchByte = window.peekByte(reps[0]);
					int offs = 0x100;

					// After a match, offs stays 0x100 while the decoded bits agree with the byte
					// at reps[0] and becomes 0 at the first mismatch, which switches to the plain
					// literal models.
					do {
						matchByte <<= 1;
						int matchBit = (matchByte & offs);
						int bit = rangeDecoder.decodeBit(probs, offs + (matchBit) + symbol);
						symbol = (symbol << 1) | bit;
						offs &= (0 - bit) ^ ~matchBit;
					} while (symbol < 0x100);
				}

				window.writeByte((byte) symbol);

				state.updateLiteral();
			}
		}
	}
}
