package WeltaTra;

import java.util.Vector;

/**
 * The extensions of a TLS structure in order, behind a two-byte length: each a two-byte type and
 * its data behind a two-byte length.
 */
class ExtensionList {
   private final Vector<Extension> extensions = new Vector<>();

   // the extension of the type; created at the end of the list if missing and create is set
   public Extension get(int type, boolean create) {
      for (Extension extension : this.extensions) {
         if (extension.type == type) {
            return extension;
         }
      }
      if (!create) {
         return null;
      }
      Extension extension = new Extension(type);
      this.extensions.add(extension);
      return extension;
   }

   public void read(PacketBuffer reader) {
      int end = reader.readShort() + reader.getPosition();
      while (reader.getPosition() < end) {
         Extension extension = this.get(reader.readShort(), true);
         extension.data = reader.readBytes(reader.readShort());
      }
   }

   public byte[] toBytes() {
      PacketBuffer list = new PacketBuffer();
      for (Extension extension : this.extensions) {
         list.writeShort(extension.type);
         list.writeShort(extension.data.length);
         list.writeBytes(extension.data);
      }
      PacketBuffer writer = new PacketBuffer();
      writer.writeShort(list.size());
      writer.writeBytes(list.toByteArray());
      return writer.toByteArray();
   }

   static class Extension {
      final int type;
      byte[] data = Constants.EMPTY_BYTES;

      Extension(int type) {
         this.type = type;
      }

      // the data becomes the value as four bytes
      public void setValue(int value) {
         PacketBuffer writer = new PacketBuffer();
         writer.writeInt(value);
         this.data = writer.toByteArray();
      }
   }
}
