package WeltaTra;

/**
 * An error of a stream.
 */
public class StreamException extends Exception {
}
