package WeltaTra;

public class CertificateException extends RuntimeException {
	final int code;

	public CertificateException(String message) {
		this(0, message);
	}

	public CertificateException(int code, String message) {
		super(message);
		this.code = code;
	}

	public static String describe(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
