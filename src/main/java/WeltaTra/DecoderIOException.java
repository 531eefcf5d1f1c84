/*
 * An IOException that carries only a message and no cause.
 */
package WeltaTra;

import java.io.IOException;

public class DecoderIOException extends IOException {
    public DecoderIOException(String message) {
        super(message);
    }
}
