package WeltaTra;

import java.util.Arrays;

/**
 * One part of a message: opaque bytes behind a two-byte length.
 */
class MessagePart {

	byte[] value = Constants.EMPTY_BYTES;
	boolean valid;

	public void write(PacketBuffer out) throws ProtocolException {
		if (value.length > 0xFFFF) {
			throw new ProtocolException("Message part too long: " + value.length + " bytes.");
		}
		out.writeShort(value.length);
		out.writeBytes(value);
	}

	/**
	 * @return offset after the part; the offset itself if the data holds no whole part
	 */
	public int parse(byte[] data, int offset) {
		valid = offset + 2 <= data.length && offset + 2 + TextUtil.readInt(data, offset, 2) <= data.length;
		if (valid == false) {
			return offset;
		}
		value = Arrays.copyOfRange(data, offset + 2, offset + 2 + TextUtil.readInt(data, offset, 2));
		return offset + 2 + value.length;
	}
}
