package WeltaTra;

abstract class LiteralCoderBase {

	// 0x100 for plain literals, 0x200 more for literals coded against the match byte
	final short[] probs = new short[0x300];

	void reset() {
		ShortArrayUtils.fillWithDefaultValue(probs);
	}
}
