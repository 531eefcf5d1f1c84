package WeltaTra;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The bytes of a TLS structure, written field by field (big-endian), or read field by field from a
 * range of an array.
 */
class PacketBuffer extends ByteArrayOutputStream {
   private byte[] data;
   private int position;

   public PacketBuffer() {
   }

   public PacketBuffer(byte[] data, int offset, int length) {
      this.data = Arrays.copyOfRange(data, offset, offset + length);
   }

   // bytes read so far
   public int getPosition() {
      return this.position;
   }

   public byte readByte() {
      return this.data[this.position++];
   }

   public int readShort() {
      this.position += 2;
      return TextUtil.readInt(this.data, this.position - 2, 2);
   }

   public int readInt() {
      this.position += 4;
      return TextUtil.readInt(this.data, this.position - 4, 4);
   }

   public byte[] readBytes(int count) {
      byte[] bytes = new byte[count];
      System.arraycopy(this.data, this.position, bytes, 0, count);
      this.position += count;
      return bytes;
   }

   public void writeByte(int value) {
      this.write(value);
   }

   public void writeShort(int value) {
      this.writeByte(value >>> 8);
      this.writeByte(value);
   }

   public void writeInt(int value) {
      this.writeShort(value >>> 16);
      this.writeShort(value);
   }

   // puts the header of a handshake message (type, three-byte length) in front of all that was written
   public void writeHeader(int type) {
      byte[] body = this.toByteArray();
      this.reset();
      this.writeByte(type);
      this.writeByte(body.length >>> 16);
      this.writeShort(body.length);
      this.writeBytes(body);
   }
}
