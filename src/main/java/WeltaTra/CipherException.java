package WeltaTra;

// The name the AES classes use for CryptoException.
public class CipherException extends CryptoException {
	/**
	 * Both constructors pass straight to CryptoException's matching constructor.
	 */
	public CipherException(String message) {
		super(message);
	}

	public CipherException(Throwable cause) {
		super(cause);
	}
}
