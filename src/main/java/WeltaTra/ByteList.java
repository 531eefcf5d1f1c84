/*
 * Growable byte buffer: bytes are appended at the end, dropped from the front with discard, and
 * read through the backing array up to size.
 */
package WeltaTra;

import java.util.Arrays;

final class ByteList {
   private byte[] data = new byte[64];
   private int size = 0;

   public void clear() {
      // Only resets the count; the array keeps its capacity for later adds.
      this.size = 0;
   }

   public void add(byte b) {
      this.ensure(this.size + 1);
      this.data[this.size++] = b;
   }

   public void addAll(byte[] buff, int len) {
      this.ensure(this.size + len);
      System.arraycopy(buff, 0, this.data, this.size, len);
      this.size += len;
   }

   // drops the first count bytes
   public void discard(int count) {
      // count must not exceed size, or arraycopy gets a negative length and throws.
      System.arraycopy(this.data, count, this.data, 0, this.size - count);
      this.size -= count;
   }

   public int size() {
      return this.size;
   }

   // the backing array, valid up to size()
   public byte[] array() {
      return this.data;
   }

   private void ensure(int capacity) {
      // Grows to the larger of the need and double the length: a full 64-byte array asked for 65
      // becomes 128.
      if(capacity > this.data.length) {
         this.data = Arrays.copyOf(this.data, Math.max(capacity, this.data.length * 2));
      }
   }
}
