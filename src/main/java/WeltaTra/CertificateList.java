/*
 * Decodes and re-encodes the [0] set of certificates of a SignedData: each element of the body is
 * decoded as a CompositeCodec into its own box, and parts returns the boxes' content in order for
 * encoding.
 */
package WeltaTra;

import java.util.Vector;

/**
 * The [0] IMPLICIT SET OF certificates of a SignedData.
 */
class CertificateList extends Asn1Element {
    private final Vector<CertificateBox> boxes = new Vector<>();

    CertificateList() {
        // 160 is the tag byte 0xA0: context-specific class, constructed, number 0, matching the
        // [0] IMPLICIT SET OF.
        tag = 160;
    }

    CertificateBox get(final int index) {
        return boxes.get(index);
    }

    void add(final CertificateBox box) {
        boxes.add(box);
    }

    int size() {
        return boxes.size();
    }

    @Override
    protected int decodeBody(final byte[] data, int firstByte) {
        while( firstByte < end ) {
            final CertificateBox box = new CertificateBox();
            box.content = new CompositeCodec();
            firstByte = box.content.decode(data, firstByte);
            // An element that fails to parse stops decoding at once: its box is dropped and
            // finishDecode is skipped.
            if( !box.content.parsed )
                return firstByte;
            boxes.add(box);
        }
        return finishDecode(data, firstByte);
    }

    @Override
    protected Asn1Element[] parts() {
        final Asn1Element parts[] = new Asn1Element[boxes.size()];
        for( int i = 0; i < parts.length; i++ )
            parts[i] = boxes.get(i).content;
        return parts;
    }
}
