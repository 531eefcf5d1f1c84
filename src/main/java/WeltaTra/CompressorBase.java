/*
 * Shared state of a compressor: setInput hands over a slice of the caller's buffer, finish asks
 * for the end of the stream, and the subclass's read produces output, which copyOutput drains from
 * the sink.
 */
package WeltaTra;

abstract class CompressorBase {
    BitSink sink;
    // 0 running, 1 finish asked, 2 finished, 3 flush asked
    int mode;
    long totalIn;
    byte[] window;
    int pos;
    int end;
    byte[] input;
    int inputPos;
    int inputEnd;

    public void reset() {
        this.sink.reset();
        this.mode = 0;
        this.totalIn = 0L;
        this.pos = 0;
        this.end = 0;
        this.inputPos = 0;
        this.inputEnd = 0;
    }

    public void setInput(byte[] buf, int off, int len) {
        this.input = buf;
        this.inputPos = off;
        this.inputEnd = off + len;
        // Counts the bytes handed over, not the bytes consumed so far.
        this.totalIn += len;
    }

    public boolean needsInput() {
        return this.inputPos >= this.inputEnd;
    }

    public void finish() {
        this.mode = 1;
    }

    // Returns -1 once the stream is finished and all its output was read.
    int copyOutput(byte[] buf, int off, int len) {
        int count = this.sink.read(buf, off, len);
        // A zero-byte read before the stream is finished still returns 0.
        return count == 0 && this.mode == 2 ? -1 : count;
    }

    public abstract int read(byte[] buf, int off, int len) throws CompressionException;
}
