package WeltaTra;

// Compressed output waiting to be read: whole bytes, and the bits of a byte not yet complete.
class BitSink {
    private byte[] buffer = new byte[4096];
    private int start;
    private int end;
    private int bits;
    private int bitCount;

    // Deflate packs bits from the low end of each byte.
    void writeBits(int value, int count) {
        this.bits |= value << this.bitCount;
        this.bitCount += count;
        while (this.bitCount >= 8) {
            put(this.bits);
            this.bits >>>= 8;
            this.bitCount -= 8;
        }
    }

    // Pads the last byte with zero bits.
    public void finish() {
        if (this.bitCount > 0) {
            put(this.bits);
        }
        this.bits = 0;
        this.bitCount = 0;
    }

    public boolean hasData() {
        return this.start < this.end;
    }

    int read(byte[] buf, int off, int len) {
        int count = Math.min(len, this.end - this.start);
        System.arraycopy(this.buffer, this.start, buf, off, count);
        this.start += count;
        return count;
    }

    void reset() {
        this.start = 0;
        this.end = 0;
        this.bits = 0;
        this.bitCount = 0;
    }

    private void put(int b) {
        if (this.end == this.buffer.length) {
            int pending = this.end - this.start;
            byte[] target = pending * 2 < this.buffer.length ? this.buffer : new byte[this.buffer.length * 2];
            System.arraycopy(this.buffer, this.start, target, 0, pending);
            this.buffer = target;
            this.start = 0;
            this.end = pending;
        }
        this.buffer[this.end++] = (byte) b;
    }
}
