package WeltaTra;

// Unchecked: MlKemKeyExchange and XmlSecUtils throw it from methods that declare no exceptions.
public class CertificateException extends RuntimeException {
	final int code;

	public CertificateException(String message) {
		this(0, message);
	}

	public CertificateException(int code, String message) {
		super(message);
		this.code = code;
	}

	public CertificateException(Throwable cause) {
		super(cause);
		this.code = 0;
	}

	public static String describe(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
