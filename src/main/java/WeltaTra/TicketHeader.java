/*
 * Header record holding a ttl, a serial, a key, a salt and an extension list, read from and
 * written to bytes in the same field order. When enabled is false, parse reads no fields and
 * toBytes writes nothing.
 */
package WeltaTra;

class TicketHeader {
   public int ttl = 604800;
   public int serial;
   public byte[] key;
   public byte[] salt;
   public ExtensionList extension;
   public boolean enabled;

   public TicketHeader(boolean enabled) {
      this.key = Constants.EMPTY_BYTES;
      this.salt = Constants.EMPTY_BYTES;
      this.extension = new ExtensionList();
      this.enabled = true;
      this.serial = 0;
      this.enabled = enabled;
      byte[] rnd = RandomUtil.nextBytes(4);
      // The starting serial comes from four random bytes, and parse overwrites it.
      this.serial = TextUtil.readInt(rnd, 0, 4);
   }

   public void setCode(int code) {
      this.extension.get(42, true).setValue(code);
   }

   /**
    * offset is a one-element in/out array: reading starts at offset[0], which is then increased by
    * the reader's position.
    */
   public void parse(byte[] data, int[] offset) {
      PacketBuffer reader = new PacketBuffer(data, offset[0], data.length - offset[0]);
      if(this.enabled) {
         this.ttl = reader.readInt();
         this.serial = reader.readInt();
         // The key length is one byte and a key is read only when it is positive. The salt length
         // is read as a short.
         byte keyLength = reader.readByte();
         if(keyLength > 0) {
            this.key = reader.readBytes(keyLength);
         }

         this.salt = reader.readBytes(reader.readShort());
         this.extension.read(reader);
      }

      offset[0] += reader.getPosition();
   }

   public byte[] toBytes() {
      PacketBuffer writer = new PacketBuffer();
      if(this.enabled) {
         writer.writeInt(this.ttl);
         writer.writeInt(this.serial);
         // The key length is written as a single byte and the salt length as a short, matching
         // parse.
         writer.writeByte(this.key.length);
         if(this.key.length > 0) {
            writer.writeBytes(this.key);
         }

         writer.writeShort(this.salt.length);
         writer.writeBytes(this.salt);
         writer.writeBytes(this.extension.toBytes());
      }

      return writer.toByteArray();
   }
}
