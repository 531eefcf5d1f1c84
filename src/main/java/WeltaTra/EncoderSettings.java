/*
 * Subclass of TypedValue whose constructor presets its header fields and indent.
 */
package WeltaTra;

class EncoderSettings extends TypedValue {

	public EncoderSettings() {
		super.setHeaderWithFlag(6, 1, false);
		super.indent = 3;
	}
}
