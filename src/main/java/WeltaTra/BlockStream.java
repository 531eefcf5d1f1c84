package WeltaTra;

// A stream cut into blocks; the subclass defines the block header and how lengths are written.
abstract class BlockStream {
   public abstract boolean isBuffered();

   protected abstract boolean isChunked();

   protected abstract byte[] getHeader();

   protected abstract int getHeaderLength();

   protected abstract int getStreamId();

   protected abstract void encodeLength(ByteList buff, int length, boolean continued);

   // with extraOnly, the number of bytes that follow the first one; else the length itself
   protected abstract long decodeLength(byte[] buff, boolean chunked, boolean extraOnly);

   protected abstract boolean isContinued(byte first);
}
