package WeltaTra;

/**
 * A message composed of three parts: header, body, and footer.
 *
 * <p>On serialization, all three parts are written into a single buffer
 * followed by the message header. On deserialization, the three parts are
 * read sequentially from the byte array.</p>
 *
 * <p>The message type is set to <tt>48</tt>.</p>
 */
class ThreePartRecord extends Message {

	MessagePart headerPart = new MessagePart();
	MessagePart bodyPart = new MessagePart();
	MessagePart footerPart = new MessagePart();

	/**
	 * Create a ThreePartRecord with message type <tt>48</tt>.
	 */
	public ThreePartRecord() {
		type = 48;
	}

	/**
	 * Serialize the header, body, and footer parts into a single message and
	 * write it to the output.
	 *
	 * @param out output to receive the serialized message
	 * @throws ProtocolException if the write fails
	 */
	@Override
	public void write(PacketBuffer out) throws ProtocolException {

		PacketBuffer buffer = new PacketBuffer();
		headerPart.write(buffer);
		bodyPart.write(buffer);
		footerPart.write(buffer);
		buffer.writeHeader(type);
		out.writeBytes(buffer.toByteArray());
	}

	/**
	 * Deserialize the header, body, and footer parts in sequence.
	 *
	 * @param data byte array containing all three parts
	 * @param offset zero-based offset to start reading
	 * @return offset after the parsed data; stops at the first invalid part
	 */
	@Override
	protected int parse(byte[] data, int offset) {

		offset = headerPart.parse(data, offset);
		if (headerPart.valid == false) {
			return offset;
		}
		offset = bodyPart.parse(data, offset);
		if (bodyPart.valid == false) {
			return offset;
		}
		offset = footerPart.parse(data, offset);
		if (footerPart.valid == false) {
			return offset;
		}
		return parseTrailer(data, offset);
	}

}
