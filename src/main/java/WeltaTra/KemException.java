/*
 * A checked exception that carries only a message.
 */
package WeltaTra;

class KemException extends Exception {
    KemException(String message) {
        super(message);
    }
}
