/*
 * Collects DER bytes. wrapTag takes everything written so far and rewrites it as tag, length and
 * body, so nested elements are built inside-out. writeInteger uses BigInteger's minimal
 * two's-complement bytes.
 */
package WeltaTra;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Collects DER output.
 */
class Asn1Writer extends ByteArrayOutputStream {

   @Override
   public void write(byte[] bytes) {
      this.writeBytes(bytes);
   }

   public void writeRaw(byte[] bytes) {
      this.writeBytes(bytes);
   }

   public void writeInteger(int value, int tag) {
      Asn1Writer bytes = new Asn1Writer();
      bytes.writeRaw(BigInteger.valueOf(value).toByteArray());
      bytes.wrapTag(tag);
      this.writeRaw(bytes.toByteArray());
   }

   // turns all that was written into the content octets of one element with the given tag
   public void wrapTag(int tag) {
      byte[] body = this.toByteArray();
      this.reset();
      this.write(tag);
      if (body.length < 128) {
         this.write(body.length);
      } else {
         // This counts the bytes needed for the length: 200 gives 0x81 0xC8, and 300 gives 0x82
         // 0x01 0x2C.
         int count = (39 - Integer.numberOfLeadingZeros(body.length)) / 8;
         this.write(128 | count);
         for (int i = count - 1; i >= 0; i--) {
            // write(int) keeps only the low 8 bits of the shifted value.
            this.write(body.length >>> 8 * i);
         }
      }
      this.writeRaw(body);
   }
}
