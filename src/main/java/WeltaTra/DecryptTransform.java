/*
 * Undoes EncryptTransform by running the same keyed block filter with operation 3 instead of 1.
 * When padding is 1, it then checks and strips the trailing pad.
 */
package WeltaTra;

import java.util.Arrays;

class DecryptTransform extends EncryptTransform {
   public DecryptTransform(byte[] key, byte[] iv, int mode, int padding, int ivLength, int blockBits) throws CryptoException {
      super(key, iv, mode, padding, ivLength, blockBits);
   }

   @Override
   public byte[] transform(byte[] data) throws CryptoException {
      byte[] plain = this.filter.filter(3, data);
      if (this.padding != 1) {
         return plain;
      }
      // The last byte gives the pad length, and an empty result counts as 0, which fails the range
      // check. For example, 16 bytes ending in 0x04 with 8-byte blocks keep their first 12 bytes.
      int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 255;
      if (pad < 1 || pad > this.blockBytes) {
         throw new CryptoException("Bad padding.");
      }
      return Arrays.copyOf(plain, plain.length - pad);
   }
}
