package WeltaTra;

/**
 * A TLS record that cannot be written or read.
 */
class ProtocolException extends Exception {

	public ProtocolException(String message) {
		super(message);
	}
}
