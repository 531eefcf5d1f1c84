/*
 * Signals compressed input that cannot be decoded, with a fixed message.
 */
package WeltaTra;

public class CorruptDataException extends DecoderIOException {
    public CorruptDataException() {
        super("Compressed data is corrupt");
    }
}
