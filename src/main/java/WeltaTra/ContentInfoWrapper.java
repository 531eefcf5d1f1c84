package WeltaTra;

/**
 * The [0] EXPLICIT content of a ContentInfo: a SignedDataType for signed data, else the element as it is.
 */
class ContentInfoWrapper extends Asn1Element {
    Asn1Element value;
    boolean signedData;

    ContentInfoWrapper() {
        tag = 160;
    }

    @Override
    protected int decodeBody(final byte[] data, int firstByte) {
        final Asn1Element element = signedData ? new SignedDataType() : new Asn1Element(-1);
        firstByte = element.decode(data, firstByte);
        if( !element.parsed )
            return firstByte;
        value = element;
        return finishDecode(data, firstByte);
    }

    @Override
    protected Asn1Element[] parts() {
        return new Asn1Element[] { value };
    }
}
