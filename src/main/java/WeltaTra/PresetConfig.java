/*
 * A TypedValue whose constructor sets a fixed header with the flag off and an indent of 3.
 */
package WeltaTra;

class PresetConfig extends TypedValue {

	public PresetConfig() {
		setHeaderWithFlag(24, 1, false);
		indent = 3;
	}
}
