package WeltaTra;

/**
 * The tbsCertificate of a certificate, kept as its DER content.
 */
class LeadingElement extends Asn1Element {
   public LeadingElement() {
      this.tag = 48;
   }
}
