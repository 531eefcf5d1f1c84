package WeltaTra;

/**
 * A source of certificates: loads a blob, then selects one certificate of it.
 */
public interface CertificateSource {
    void loadBlob(int type, byte array[], String password);

    CertificateInfo selectCertificate(String certId, byte certThumbprint[]);
}
