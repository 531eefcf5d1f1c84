/*
 * A checked exception that carries only a message, with no cause.
 */
package WeltaTra;

class DigestException extends Exception {
	DigestException(String message) {
		super(message);
	}
}
