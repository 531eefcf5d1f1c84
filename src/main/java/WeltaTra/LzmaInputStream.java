/*
 * Decompresses a chunked LZMA stream. Each chunk opens with a control byte that says whether it is
 * raw or LZMA-coded and what it resets. read fetches headers as chunks run out, then either copies
 * raw bytes into the dictionary window or lets the decoder fill it up to a limit, and flushes the
 * window into the caller's buffer. The first IOException is kept and rethrown by later calls.
 */
package WeltaTra;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LzmaInputStream extends InputStream {
    private DataInputStream in;
    private final DictionaryWindow lz;
    private final RangeInputBuffer rc = new RangeInputBuffer(65536);
    private LzmaDecoder lzma;

    private int uncompressedSize = 0;
    private boolean isLzmaChunk;
    private boolean needDictReset = true;
    private boolean needProps = true;
    private boolean endReached = false;

    private IOException exception = null;

    private static int getDictSize(int dictSize) {
        // Rounds up to a multiple of 16, e.g. 5000 becomes 5008. The upper bound is the largest
        // value whose rounding still fits in an int.
        if (dictSize < 4096 || dictSize > 2147483632) {
            throw new IllegalArgumentException("Unsupported dictionary size " + dictSize);
        }
        return (dictSize + 15) & ~15;
    }

    public LzmaInputStream(InputStream in, int dictionarySize) {
        this(in, dictionarySize, null);
    }

    public LzmaInputStream(InputStream in, int dictionarySize, byte[] presetDict) {
        if (in == null) {
            throw new NullPointerException();
        }
        this.in = new DataInputStream(in);
        this.lz = new DictionaryWindow(getDictSize(dictionarySize), presetDict);
        // A non-empty preset dictionary stands in for the initial reset, so the first chunk need
        // not reset the dictionary.
        if (presetDict != null && presetDict.length > 0) {
            needDictReset = false;
        }
    }

    @Override
    public int read() throws IOException {
        byte[] buf = new byte[1];
        return read(buf, 0, 1) == -1 ? -1 : buf[0] & 0xFF;
    }

    @Override
    public int read(byte buf[], int off, int len) throws IOException {
        // off + len < 0 catches int overflow of the sum.
        if (off < 0 || len < 0 || off + len < 0 || off + len > buf.length) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        if (in == null) {
            throw new DecoderIOException("Stream closed");
        }
        if (exception != null) {
            throw exception;
        }
        if (endReached) {
            return -1;
        }
        try {
            int size = 0;
            while (len > 0) {
                if (this.uncompressedSize == 0) {
                    readChunkHeader();
                    if (endReached) {
                        return size == 0 ? -1 : size;
                    }
                }
                // Each pass handles at most what is left of both the chunk and the request.
                int copySizeMax = Math.min(this.uncompressedSize, len);
                if (!isLzmaChunk) {
                    lz.copyUncompressed(in, copySizeMax);
                } else {
                    lz.setLimit(copySizeMax);
                    lzma.decode();
                }
                int copiedSize = lz.flush(buf, off);
                off += copiedSize;
                len -= copiedSize;
                size += copiedSize;
                uncompressedSize -= copiedSize;
                // At a chunk's end, the range decoder must have used up its compressed bytes and
                // the window must hold nothing unflushed; otherwise the data is corrupt.
                if (this.uncompressedSize == 0) {
                    if (!rc.isFinished() || lz.hasPending()) {
                        throw new CorruptDataException();
                    }
                }
            }
            return size;
        } catch (IOException e) {
            // Remembering the failure makes every later read or available call throw it again.
            exception = e;
            throw e;
        }
    }

    private void readChunkHeader() throws IOException {
        int control = in.readUnsignedByte();

        if (control == 0x00) {
            endReached = true;
            return;
        }

        // Controls 0x01 and 0xE0 and above reset the dictionary and demand fresh properties. Any
        // other chunk before the first reset is rejected.
        if (control >= 0xE0 || control == 0x01) {
            needProps = true;
            needDictReset = false;
            lz.reset();
        } else if (needDictReset) {
            throw new CorruptDataException();
        }

        if (control >= 0x80) {
            isLzmaChunk = true;
            // The low five control bits are the top bits of the size minus one. E.g. control 0x81
            // followed by 0xFFFF gives 65536 + 65535 + 1 = 131072 bytes.
            uncompressedSize = (control & 0x1F) << 16;
            uncompressedSize += in.readUnsignedShort() + 1;
            int compressedSize = in.readUnsignedShort() + 1;

            // 0xC0 and above carry a properties byte. Below that, properties must already be
            // known, and 0xA0 to 0xBF also reset the decoder state.
            if (control >= 0xC0) {
                needProps = false;
                readProps();
            } else if (needProps) {
                throw new CorruptDataException();
            } else if (control >= 0xA0) {
                lzma.reset();
            }
            rc.prepareInputBuffer(in, compressedSize);
        } else {
            // Only 0x01 and 0x02 are raw chunks, with a two-byte size plus one.
            if (control > 0x02) {
                throw new CorruptDataException();
            }
            isLzmaChunk = false;
            uncompressedSize = in.readUnsignedShort() + 1;
        }
    }

    private void readProps() throws IOException {
        // the properties byte packs lc, lp and pb as (pb * 5 + lp) * 9 + lc
        int propValue = in.readUnsignedByte();
        // The largest valid byte is 224. E.g. 93 gives pb 2, lp 0, lc 3.
        if (propValue > (4 * 5 + 4) * 9 + 8) {
            throw new CorruptDataException();
        }
        int pb = propValue / (9 * 5);
        int lpLc = propValue - (pb * 9 * 5);
        int lp = lpLc / 9;
        int lc = lpLc - (lp * 9);
        if (lc + lp > 4) {
            throw new CorruptDataException();
        }
        lzma = new LzmaDecoder(lz, rc, lc, lp, pb);
    }

    @Override
    public int available() throws IOException {
        if (in == null) {
            throw new DecoderIOException("Stream closed");
        }
        if (exception != null) {
            throw exception;
        }
        // Bytes left in the current chunk only; later chunks are not counted.
        return uncompressedSize;
    }

    @Override
    public void close() throws IOException {
        if (in != null) {
            try {
                // in is cleared even if close throws, so the stream counts as closed.
                in.close();
            } finally {
                in = null;
            }
        }
    }
}
