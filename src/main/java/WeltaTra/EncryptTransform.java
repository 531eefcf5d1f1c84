/*
 * Pads the input when padding is 1 and passes it through KeyedBlockFilter with operation 1.
 * DecryptTransform reuses this filter, padding flag and block size. Only mode 1 is accepted, and
 * the block size in bytes comes from blockBits / 8.
 */
package WeltaTra;

import java.util.Arrays;

// XTEA (32 rounds) in CBC mode through KeyedBlockFilter, with PKCS#7 padding when padding is 1.
class EncryptTransform implements CipherTransform {
   protected final KeyedBlockFilter filter;
   protected final int padding;
   protected final int blockBytes;

   public EncryptTransform(byte[] key, byte[] iv, int mode, int padding, int ivLength, int blockBits) throws CryptoException {
      if (mode != 1) {
         throw new CryptoException("Unsupported cipher mode: " + mode);
      }
      this.filter = new KeyedBlockFilter(key, iv, 0, ivLength, 32, 1, Integer.MAX_VALUE);
      this.padding = padding;
      this.blockBytes = blockBits / 8;
   }

   @Override
   public byte[] transform(byte[] data) throws CryptoException {
      // A pad is always added: with 8-byte blocks, 5 bytes get 3 bytes of value 3, and 8 bytes get
      // a whole extra block of value 8.
      int pad = this.padding == 1 ? this.blockBytes - data.length % this.blockBytes : 0;
      byte[] padded = Arrays.copyOf(data, data.length + pad);
      Arrays.fill(padded, data.length, padded.length, (byte)pad);
      return this.filter.filter(1, padded);
   }
}
