/*
 * Models SignedData as tag 48 with six parts; the constructor sets version 1, marks certificates
 * and crls optional, and leaves crls out unless included.
 */
package WeltaTra;

/**
 * SignedData of PKCS #7 (RFC 5652). A certificate bundle (.p7b) holds no content and no signer.
 */
class SignedDataType extends Asn1Element {
    final IntegerValueDecoder version = new IntegerValueDecoder();
    final Asn1Element digestAlgorithms = new Asn1Element(49);
    final ContentInfo encapContentInfo = new ContentInfo();
    final CertificateList certificates = new CertificateList();
    final Asn1Element crls = new Asn1Element(161);
    final Asn1Element signerInfos = new Asn1Element(49);

    SignedDataType() {
        tag = 48;
        version.value = 1;
        certificates.setOptional(true);
        crls.setOptional(true);
        crls.setIncluded(false);
    }

    @Override
    protected Asn1Element[] parts() {
        // The parts follow the order in which SignedData lists its fields.
        return new Asn1Element[] { version, digestAlgorithms, encapContentInfo, certificates, crls, signerInfos };
    }
}
