/*
 * A checked exception for cryptographic failures, built from a message or a cause.
 */
package WeltaTra;

public class CryptoException extends Exception {
   public CryptoException(String message) {
      super(message);
   }

   public CryptoException(Throwable cause) {
      super(cause);
   }
}
