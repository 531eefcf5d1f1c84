/*
 * Stream helpers: code 105 gets its own message and every other code a generic one, while copy and
 * min wrap plain Java calls.
 */
package WeltaTra;

final class StreamUtil {
   static String message(int code) {
      return code == 105 ? "No more input" : "Stream error";
   }

   static void copy(byte[] src, int srcPos, byte[] dst, int dstPos, int count) {
      System.arraycopy(src, srcPos, dst, dstPos, count);
   }

   static int min(int a, int b) {
      return a < b ? a : b;
   }
}
