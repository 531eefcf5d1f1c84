package WeltaTra;

// Unchecked: MlKemKeyExchange throws it from methods that declare no exceptions.
public class CertificateException extends RuntimeException {
    public CertificateException(String message) {
        super(message);
    }

    public CertificateException(Throwable cause) {
        super(cause);
    }
}
