package WeltaTra;

/**
 * A handshake message of the TLS records: written as a header (type, three-byte length) and its
 * body; a subclass writes and parses the body.
 */
abstract class Message implements Packet {

	int type;
	boolean valid;

	public abstract void write(PacketBuffer out) throws ProtocolException;

	protected abstract int parse(byte[] data, int offset);

	/**
	 * Finish parsing the body: the message is valid when its parts took up the data exactly.
	 */
	protected int parseTrailer(byte[] data, int offset) {
		valid = offset == data.length;
		return offset;
	}
}
