/*
 * Returns a new array of the requested length, filled from one shared SecureRandom.
 */
package WeltaTra;

import java.security.SecureRandom;

final class RandomUtil {
   private static final SecureRandom RANDOM = new SecureRandom();

   public static byte[] nextBytes(int count) {
      byte[] bytes = new byte[count];
      RANDOM.nextBytes(bytes);
      return bytes;
   }
}
