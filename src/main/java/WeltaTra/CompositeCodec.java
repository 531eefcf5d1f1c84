/*
 * Encodes and decodes an ASN.1 SEQUENCE made of three fixed child elements, in order. Encoding
 * writes cached bytes when present; otherwise it encodes each child into a buffer and wraps the
 * buffer with the SEQUENCE tag. Decoding threads one offset through the children and stops at the
 * first child that fails to parse, returning the offset reached.
 */
package WeltaTra;

class CompositeCodec extends Asn1Element {
   LeadingElement first = new LeadingElement();
   MiddleElement second = new MiddleElement();
   TrailingElement third = new TrailingElement();
   /**
    * When non-null, encode writes these bytes verbatim and ignores the three child fields.
    */
   byte[] encoded = null;

   public CompositeCodec() {
      // DER SEQUENCE tag (0x30)
      this.tag = 48;
   }

   @Override
   public void encode(Asn1Writer os) throws CertificateException {
      if (this.encoded != null) {
         os.writeRaw(this.encoded);
      } else {
         Asn1Writer bytes = new Asn1Writer();
         this.first.encode(bytes);
         this.second.encode(bytes);
         this.third.encode(bytes);
         bytes.wrapTag(this.tag);
         os.write(bytes.toByteArray());
      }

   }

   @Override
   protected int decodeBody(byte[] content, int firstByte) {
      firstByte = this.first.decode(content, firstByte);
      if (!this.first.parsed) {
         return firstByte;
      } else {
         firstByte = this.second.decode(content, firstByte);
         if (!this.second.parsed) {
            return firstByte;
         } else {
            firstByte = this.third.decode(content, firstByte);
            if (!this.third.parsed) {
               return firstByte;
            } else {
               // Reached only when all three children parsed; the offset it returns becomes the
               // method's result.
               firstByte = this.finishDecode(content, firstByte);
               return firstByte;
            }
         }
      }
   }
}
