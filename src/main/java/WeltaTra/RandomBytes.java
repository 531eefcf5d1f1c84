/*
 * Fills a new array of the given length from one shared SecureRandom.
 */
package WeltaTra;

import java.security.SecureRandom;

public class RandomBytes {
   private static final SecureRandom RANDOM = new SecureRandom();

   public static byte[] next(int length) {
      byte[] bytes = new byte[length];
      RANDOM.nextBytes(bytes);
      return bytes;
   }
}
