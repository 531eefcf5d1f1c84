/*
 * Implements XTEA on one 8-byte block in place, read as two big-endian 32-bit halves, with a
 * 16-byte key loaded into four ints. Both directions take a round count and a variant flag that
 * changes how round terms are grouped. Decryption restores the block only with the same key,
 * iterations and variant.
 */
package WeltaTra;

public class XteaCipher extends BlockCipherBase {
   private static int readInt(byte[] bytes, int i) {
      // The masks drop the sign extension of each promoted byte, so bytes 12 34 56 78 give
      // 0x12345678.
      return bytes[i + 3] & 255 | bytes[i + 2] << 8 & '\uff00' | bytes[i + 1] << 16 & 16711680 | bytes[i] << 24 & -16777216;
   }

   private static void writeInt(int j, byte[] bytes, int i) {
      bytes[i] = (byte)(j >>> 24);
      bytes[i + 1] = (byte)(j >>> 16);
      bytes[i + 2] = (byte)(j >>> 8);
      bytes[i + 3] = (byte)j;
   }

   static void loadKey(byte[] bytes, int[] key) {
      for(int i = 0; i < 4; ++i) {
         key[i] = readInt(bytes, i * 4);
      }

   }

   static void encrypt(byte[] bytes, int[] key, int iterations, int variant) {
      int delta = -1640531527;
      int sum = 0;
      int y = readInt(bytes, 0);
      int z = readInt(bytes, 4);
      int i;
      if (variant == 0) {
         // variant 0 groups the round function differently from standard XTEA
         for(i = 0; i < iterations; ++i) {
            // By Java precedence this is (z << 4) ^ ((z >>> 5) + z) ^ (sum + key[sum & 3]).
            y += z << 4 ^ (z >>> 5) + z ^ sum + key[sum & 3];
            sum += delta;
            z += y << 4 ^ (y >>> 5) + y ^ sum + key[sum >>> 11 & 3];
         }
      } else {
         for(i = 0; i < iterations; ++i) {
            y += (z << 4 ^ z >>> 5) + z ^ sum + key[sum & 3];
            sum += delta;
            z += (y << 4 ^ y >>> 5) + y ^ sum + key[sum >>> 11 & 3];
         }
      }

      writeInt(y, bytes, 0);
      writeInt(z, bytes, 4);
   }

   static void decrypt(byte[] bytes, int[] key, int iterations, int variant) {
      int delta = -1640531527;
      // Decryption starts from the sum that encryption ends with, delta times iterations with int
      // wraparound; for 32 rounds that product is precomputed.
      int sum = iterations == 32 ? -957401312 : delta * iterations;
      int y = readInt(bytes, 0);
      int z = readInt(bytes, 4);
      int i;
      if (variant == 0) {
         for(i = 0; i < iterations; ++i) {
            z -= y << 4 ^ (y >>> 5) + y ^ sum + key[sum >>> 11 & 3];
            sum -= delta;
            y -= z << 4 ^ (z >>> 5) + z ^ sum + key[sum & 3];
         }
      } else {
         for(i = 0; i < iterations; ++i) {
            z -= (y << 4 ^ y >>> 5) + y ^ sum + key[sum >>> 11 & 3];
            sum -= delta;
            y -= (z << 4 ^ z >>> 5) + z ^ sum + key[sum & 3];
         }
      }

      writeInt(y, bytes, 0);
      writeInt(z, bytes, 4);
   }
}
