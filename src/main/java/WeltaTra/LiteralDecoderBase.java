package WeltaTra;

abstract class LiteralDecoderBase {

	private final int lc;
	private final int lpMask;

	LiteralDecoderBase(int lc, int lp) {
		this.lc = lc;
		this.lpMask = (1 << lp) - 1;
	}

	// The low lp bits of the position and the high lc bits of the previous byte pick the coder.
	final int getIndex(int prevByte, int pos) {
		return ((pos & lpMask) << lc) + ((prevByte & 0xFF) >>> (8 - lc));
	}
}
