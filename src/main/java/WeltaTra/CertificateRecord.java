package WeltaTra;

/**
 * One certificate of a store, with its alias and the key data that came with it.
 */
class CertificateRecord {
    CertificateBox certificate;
    String alias;
    byte[] keyData;
}
