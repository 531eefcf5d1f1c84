package WeltaTra;

/**
 * A primitive element whose value is read from its content octets by decode().
 */
abstract class EncodedValue extends Asn1Element {

   protected abstract void decode();

   @Override
   protected int decodeBody(byte[] data, int firstByte) {
      firstByte = super.decodeBody(data, firstByte);
      this.decode();
      return firstByte;
   }
}
