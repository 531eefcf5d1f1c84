package WeltaTra;

/**
 * An error of the certificate and crypto helpers, with its error code.
 */
public class CertificateException extends RuntimeException {
    final int code;

    public CertificateException(final int code, final String message) {
        super(message);
        this.code = code;
    }
}
