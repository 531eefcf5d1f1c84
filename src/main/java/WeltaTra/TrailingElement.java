package WeltaTra;

/**
 * The signatureValue (BIT STRING) of a certificate, kept as its DER content.
 */
class TrailingElement extends Asn1Element {
   public TrailingElement() {
      this.tag = 3;
   }
}
