/*
 * Unchecked error for stream failures; the coded form appends the code in parentheses to the
 * message.
 */
package WeltaTra;

public class StreamException extends RuntimeException {
   public StreamException(int code, String message) {
      super(message + " (" + code + ")");
   }

   public StreamException(Throwable cause) {
      super(cause);
   }
}
