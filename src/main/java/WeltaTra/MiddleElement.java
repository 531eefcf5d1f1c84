package WeltaTra;

/**
 * The signatureAlgorithm of a certificate, kept as its DER content.
 */
class MiddleElement extends Asn1Element {
   public MiddleElement() {
      this.tag = 48;
   }
}
