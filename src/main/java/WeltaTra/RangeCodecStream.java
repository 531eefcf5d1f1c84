/*
 * Abstract buffered codec stream between a byte source and a byte sink, holding data in a
 * 131072-byte buffer. On the read side, subclasses refill the buffer in fillBuffer through
 * readFromSource, which caps reads at a byte limit and, in strict chunked mode, reads a length
 * header before each chunk. On the write side, write fills the buffer and flushes it through
 * flushBlock, while appendBytes sends output to the sink with a stream header first and, when
 * chunked, as length-prefixed chunks. finish flushes, writes any leftover pending bytes with their
 * length, and optionally finishes the sink.
 */
package WeltaTra;

abstract class RangeCodecStream extends BlockStream implements ByteSource, ByteSink {
   /**
    * Bytes still allowed from the source. A negative value means no limit, and zero in strict mode
    * triggers reading the next length header.
    */
   private long limit = 0L;
   /**
    * When set, a further length header is expected; each header's continuation flag resets it.
    */
   private boolean strict = false;
   private ByteSource source = null;
   private boolean firstBlock = true;
   private ByteSink sink = null;
   /**
    * Shared buffer: readPos is the next byte to hand out and writePos the end of valid data, so
    * readPos stays at or below writePos.
    */
   protected byte[] buffer = new byte[131072];
   protected int readPos = 0;
   protected int writePos = 0;
   /**
    * In chunked mode this holds output not yet emitted. It is kept back until more than a full
    * chunk exists, and the remainder goes out in finish.
    */
   private ByteList pending = new ByteList();

   public RangeCodecStream() {
      this.pending.clear();
   }

   @Override
   public boolean isBuffered() {
      return true;
   }

   public abstract int available();

   public void setLimit(long bytes) {
      // Any negative argument becomes -1, the no-limit value.
      if(bytes < 0L) {
         bytes = -1L;
      }

      this.limit = bytes;
   }

   public void setStrict(boolean strict) {
      this.strict = strict;
   }

   public void setSource(ByteSource src) {
      this.source = src;
   }

   public void setSink(ByteSink dst) {
      this.sink = dst;
   }

   protected long getLimit() {
      return this.limit;
   }

   protected boolean isStrict() {
      return this.strict;
   }

   protected boolean hasSource() {
      return this.source != null;
   }

   protected boolean hasSink() {
      return this.sink != null;
   }

   @Override
   public int read() throws StreamException {
      if(this.readPos >= this.writePos) {
         this.fillBuffer();
         // After a refill, a writePos of 0 is taken as end of stream.
         if(this.writePos == 0) {
            return -1;
         }
      }

      return this.buffer[this.readPos++] & 255;
   }

   @Override
   public int readBytes(byte[] buff, int len) throws StreamException {
      // The first byte goes through read so that end of stream is reported as -1. Later bytes are
      // copied in bulk, and a short count comes back when data runs out: asking for 10 with 4
      // buffered and an empty refill returns 4.
      int b = this.read();
      if(b == -1) {
         return b;
      } else {
         buff[0] = (byte)b;
         int read = 1;
         --len;

         while(len > 0) {
            if(this.readPos >= this.writePos) {
               this.fillBuffer();
               if(this.writePos == 0) {
                  return read;
               }
            }

            // Copies the smaller of what is still wanted and what is buffered.
            int count = len < this.writePos - this.readPos?len:this.writePos - this.readPos;
            StreamUtil.copy(this.buffer, this.readPos, buff, read, count);
            len -= count;
            this.readPos += count;
            read += count;
         }

         return read;
      }
   }

   public void rewind() {
      this.readPos = 0;
   }

   @Override
   public void write(byte[] buff, int len) throws StreamException {
      int idx = 0;

      while(len > 0) {
         // A full buffer is flushed before more is copied, so large writes go out in buffer-sized
         // pieces.
         if(this.writePos >= 131072) {
            this.flush();
         }

         int count = StreamUtil.min(len, 131072 - this.writePos);
         StreamUtil.copy(buff, idx, this.buffer, this.writePos, count);
         this.writePos += count;
         len -= count;
         idx += count;
      }

   }

   @Override
   public void flush() throws StreamException {
      this.flushBlock();
      // The sink is used without a null check, so a sink must be set before flushing.
      this.sink.flush();
   }

   @Override
   public void finish(boolean sync) throws StreamException {
      this.flush();
      this.onFinish();
      // Leftover pending bytes, at most one full chunk, go out as a final length-prefixed chunk.
      // Their length is encoded with false where full chunks pass true.
      if(this.pending.size() > 0) {
         ByteList buff = new ByteList();
         encodeLength(buff, this.pending.size(), false);
         this.sink.write(buff.array(), buff.size());
         this.sink.write(this.pending.array(), this.pending.size());
         this.pending.clear();
      }

      if(sync) {
         this.sink.finish(sync);
      }

   }

   protected abstract void fillBuffer() throws StreamException;

   protected int readFromSource(byte[] dst, int length) throws StreamException {
      if(this.source == null) {
         throw new StreamException(105, StreamUtil.message(105));
      } else {
         // In strict mode a zero limit means the current chunk is used up. Headers are then read
         // until one gives a non-zero length or clears strict.
         while(this.isStrict() && this.getLimit() == 0L) {
            this.readLength();
         }

         if(this.getLimit() >= 0L) {
            // The request is cut to the remaining limit, so asking for 100 with 40 left reads at
            // most 40.
            length = length < this.getLimit()?length:(int)this.getLimit();
         }

         if(length <= 0) {
            return -1;
         } else {
            int read = this.source.readBytes(dst, length);
            if(read < 0) {
               return read;
            } else {
               if(this.getLimit() >= 0L) {
                  this.setLimit(this.getLimit() - read);
                  if(this.getLimit() == 0L) {
                     // The next header is read as soon as a chunk is used up, so limit and strict
                     // are current for the next call.
                     this.readLength();
                  }
               }

               return read;
            }
         }
      }
   }

   protected abstract void flushBlock() throws StreamException;

   protected void onFinish() throws StreamException {
   }

   protected void appendBytes(byte[] buff, int len) throws StreamException {
      // The first appended block is preceded by the stream header from writeLength and then the
      // subclass header. In chunked mode the subclass header goes into pending, so it travels
      // inside the first chunk.
      if(this.firstBlock) {
         ByteList lengthBuff = new ByteList();
         this.writeLength(lengthBuff);
         this.sink.write(lengthBuff.array(), lengthBuff.size());
         this.pending.clear();
         if(this.isChunked()) {
            this.pending.addAll(this.getHeader(), this.getHeaderLength());
         } else {
            this.sink.write(this.getHeader(), this.getHeaderLength());
         }

         this.firstBlock = false;
      }

      if(this.isChunked()) {
         // emit full chunks, each prefixed with its encoded length
         for(this.pending.addAll(buff, len); this.pending.size() > 131072; this.pending.discard(131072)) {
            ByteList chunk = new ByteList();
            encodeLength(chunk, 131072, true);
            this.sink.write(chunk.array(), chunk.size());
            this.sink.write(this.pending.array(), 131072);
         }
      } else {
         this.sink.write(buff, len);
      }

   }

   private void readLength() throws StreamException {
      // Does nothing unless the stream is chunked, strict and has a source.
      if(this.isChunked() && this.isStrict() && this.hasSource()) {
         int b = 0;
         byte[] buff = new byte[5];
         int read = 0;
         b = this.source.read();
         if(b < 0) {
            throw new StreamException(105, StreamUtil.message(105));
         } else {
            buff[read++] = (byte)b;
            // The first byte, decoded with true, gives how many extra length bytes follow. The
            // whole header is then decoded with false, and the 5-byte buffer allows at most 4
            // extra bytes.
            long extra = decodeLength(buff, this.isChunked(), true);

            for(int n = 0; n < extra; ++n) {
               b = this.source.read();
               if(b < 0) {
                  throw new StreamException(105, StreamUtil.message(105));
               }

               buff[read++] = (byte)b;
            }

            this.setLimit(decodeLength(buff, this.isChunked(), false));
            // The first header byte decides whether another header follows this chunk.
            this.setStrict(isContinued(buff[0]));
         }
      }

   }

   private void writeLength(ByteList buff) {
      // Both header forms set the top bit. Chunked adds the 64 bit and the low six bits of the
      // stream id. Otherwise the low four id bits go into bits 2 to 5, with the two low bits set,
      // so id 5 gives 0x80|0x14|0x03 = 0x97.
      byte b = -128;
      if(this.isChunked()) {
         b = (byte)(b | 64 | this.getStreamId() & 63);
         buff.add(b);
      } else {
         b = (byte)(b | (this.getStreamId() & 15) << 2 | 3);
         buff.add(b);
      }

   }
}
