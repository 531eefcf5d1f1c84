package WeltaTra;

/**
 * One entry of a certificate set (CertificateChoices): an X.509 certificate.
 */
class CertificateBox {
    CompositeCodec content;
}
