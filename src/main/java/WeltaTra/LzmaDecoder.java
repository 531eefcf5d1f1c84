package WeltaTra;

import java.io.IOException;

public final class LzmaDecoder extends LzmaDecoderBase {

	public final DictionaryWindow rangeDecoder;
	public final RangeInputBuffer bitDecoder;

	private final LiteralDecoder literalDecoder;

	private final LengthDecoder matchLengthDecoder = new LengthDecoder();
	private final LengthDecoder repLengthDecoder = new LengthDecoder();

	public LzmaDecoder(DictionaryWindow rangeDecoder, RangeInputBuffer bitDecoder, int lc, int lp, int pb) {
		super(pb);
		this.rangeDecoder = rangeDecoder;
		this.bitDecoder = bitDecoder;

		literalDecoder = new LiteralDecoder(lc, lp);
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
		rangeDecoder.prepare();

		while (rangeDecoder.hasNext()) {
			final int posState = rangeDecoder.readByte() & posMask;

			if (bitDecoder.decodeBit(isMatch[state.get()], posState) == 0) {
				literalDecoder.decodeLiteral();
			} else {
				final int len = bitDecoder.decodeBit(isRep, state.get()) == 0
						? decodeMatch(posState)
						: decodeRep(posState);
				rangeDecoder.copyMatch(reps[0], len);
			}
		}

		bitDecoder.flush();
		if (!bitDecoder.isFinishedOk())
			throw new CorruptDataException();
	}

	private int decodeMatch(int posState) throws IOException {
		state.markFirst();
		reps[3] = reps[2];
		reps[2] = reps[1];
		reps[1] = reps[0];

		final int len = matchLengthDecoder.decodeLength(posState);
		final int posSlot = bitDecoder.decodeBitTree(posSlotCoders[lenToPosState(len)]);

		if (posSlot < 4) {
			reps[0] = posSlot;
		} else {
			final int numDirectBits = (posSlot >> 1) - 1;
			reps[0] = (2 | (posSlot & 1)) << numDirectBits;

			if (posSlot < 14) {
				reps[0] |= bitDecoder.decodeReverse(posDecoders[posSlot - 4]);
			} else {
				reps[0] |= bitDecoder.decodeDirectBits(numDirectBits - 4) << 4;
				reps[0] |= bitDecoder.decodeReverse(alignDecoder);
			}
		}

		return len;
	}

	private int decodeRep(int posState) throws IOException {
		if (bitDecoder.decodeBit(isRepG0, state.get()) == 0) {
			if (bitDecoder.decodeBit(isRep0Long[state.get()], posState) == 0) {
				state.markThird();
				return 1;
			}
		} else {
			final int distance;

			if (bitDecoder.decodeBit(isRepG1, state.get()) == 0) {
				distance = reps[1];
			} else {
				if (bitDecoder.decodeBit(isRepG2, state.get()) == 0) {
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

		state.markSecond();

		return repLengthDecoder.decodeLength(posState);
	}

	class LengthDecoder extends LengthDecoderBase {
		int decodeLength(int posState) throws IOException {
			if (bitDecoder.decodeBit(choice, 0) == 0) {
				return bitDecoder.decodeBitTree(low[posState]) + 2;
			} else if (bitDecoder.decodeBit(choice, 1) == 0) {
				return bitDecoder.decodeBitTree(mid[posState]) + 2 + 8;
			} else {
				return bitDecoder.decodeBitTree(high) + 2 + 8 + 8;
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
				rangeDecoder.peekByte(0), rangeDecoder.readByte());
			literalCoders[i].decode();
		}

		class LiteralCoder extends LiteralCoderBase {

			void decode() throws IOException {
				int symbol = 1;

				if (state.isLow()) {
					do {
						symbol = (symbol << 1) | bitDecoder.decodeBit(probs, symbol);
					} while (symbol < 0x100);
				} else {
					int matchByte = rangeDecoder.peekByte(reps[0]);
					int offs = 0x100;

					do {
						matchByte <<= 1;
						int matchBit = (matchByte & offs);
						int bit = bitDecoder.decodeBit(probs, offs + (matchBit) + symbol);
						symbol = (symbol << 1) | bit;
						offs &= (0 - bit) ^ ~matchBit;
					} while (symbol < 0x100);
				}

				rangeDecoder.writeByte((byte) symbol);

				state.shiftDown();
			}
		}
	}
}
