/*
 * Holds an ASN.1 INTEGER (tag 2) of at most four content bytes, writing it through an Asn1Writer
 * and decoding it big-endian with sign extension.
 */
package WeltaTra;

class IntegerValueDecoder extends EncodedValue {
  int value;

  public IntegerValueDecoder() {
    this.tag = 2;
  }

  @Override
  public void encode(Asn1Writer builder) throws CertificateException {
    builder.writeInteger(this.value, this.tag);
  }

  @Override
  protected void decode() {
    if (this.length > 4) {
      throw new CertificateException(446, "Error decoding.");
    } else {
      // sign-extend from the most significant byte
      this.value = (this.content[0] & 128) != 0 ? -1 : 0;
      // E.g. bytes FF 7F: value starts at -1 and then becomes -1, then -129.
      for (int i = 0; i < this.length; i++) {
        this.value = (this.value << 8) | (this.content[i] & 0xFF);
      }
    }
  }
}
