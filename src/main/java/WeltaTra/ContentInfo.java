package WeltaTra;

/**
 * ContentInfo of PKCS #7 (RFC 5652): a content type and the [0] EXPLICIT content it names.
 */
class ContentInfo extends Asn1Element {
    final Asn1ObjectId contentType = new Asn1ObjectId();
    ContentInfoWrapper content = new ContentInfoWrapper();

    ContentInfo() {
        tag = 48;
    }

    @Override
    protected int decodeBody(final byte[] data, int firstByte) {
        firstByte = contentType.decode(data, firstByte);
        if( !contentType.parsed )
            return firstByte;
        content.signedData = "1.2.840.113549.1.7.2".equals(contentType.oid);
        firstByte = content.decode(data, firstByte);
        // the content is optional
        if( !content.parsed && content.included )
            return firstByte;
        return finishDecode(data, firstByte);
    }

    @Override
    protected Asn1Element[] parts() {
        return new Asn1Element[] { contentType, content };
    }
}
