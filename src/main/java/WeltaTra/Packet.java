package WeltaTra;

/**
 * An item queued on a stream.
 */
interface Packet {
}
