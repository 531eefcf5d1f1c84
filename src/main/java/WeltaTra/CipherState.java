package WeltaTra;

/**
 * The cipher state of a stream.
 */
interface CipherState {
}
