/*
 * Probability tables of a length decoder: a two-entry choice, sixteen low and mid rows of eight,
 * and a 256-entry high table.
 */
package WeltaTra;

abstract class LengthDecoderBase {

	final short[] choice = new short[2];
	final short[][] low = new short[16][8];
	final short[][] mid = new short[16][8];
	final short[] high = new short[256];

	/**
	 * Every table goes back to the default value; one loop serves low and mid because both have
	 * sixteen rows.
	 */
	void reset() {
		ShortArrayUtils.fillWithDefaultValue(choice);
		for (int i = 0; i < low.length; i++) {
			ShortArrayUtils.fillWithDefaultValue(low[i]);
			ShortArrayUtils.fillWithDefaultValue(mid[i]);
		}
		ShortArrayUtils.fillWithDefaultValue(high);
	}
}
