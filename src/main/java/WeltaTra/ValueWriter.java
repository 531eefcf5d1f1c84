package WeltaTra;

/**
 * Interface for writing each value.
 */
public interface ValueWriter {
	
	void putInt(String key, int value);

	void putLong(String key, long value);

	/**
	 * Short and byte values arrive widened to int.
	 */
	void putShort(String key, int value);

	void putByte(String key, int value);

	void putDouble(String key, String numericTypeName, String flagTypeName, String regionTypeName, double value, boolean currency);

	/**
	 * Puts individual values
	 */
	void putString(String key, String value);
} // interface
