/*
 * An IOException for compression failures, with no message of its own.
 */
package WeltaTra;

import java.io.IOException;

public class CompressionException extends IOException {
}
