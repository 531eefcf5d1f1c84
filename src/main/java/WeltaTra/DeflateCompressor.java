/*
 * Compresses data by LZ77 matching over a 65535-byte window and passes literal and match tokens to
 * a HuffmanEncoder, which writes blocks into a BitSink. read drives the work: it first drains
 * pending output, then fillWindow pulls input into the window, compressLazy emits tokens, and
 * flushBlock plus copyOutput hand the bytes back. All steps share pos (next byte to encode), end
 * (bytes held) and the hashHead/hashPrev chains, which must be rebased whenever the window slides.
 * A mode of 1 or 3 makes read encode the tail as well; mode 1 also marks the last block final and
 * finishes the sink.
 */
package WeltaTra;

class DeflateCompressor extends CompressorBase {
    /**
     * Hash-chain lengths for levels 1 to 6, filled in by the constructor.
     */
    private int[] levelThresholds = new int[6];
    HuffmanEncoder tokenEncoder;
    /**
     * Upper bound on candidates examined per search. The default 80 equals level 4.
     */
    int chainLimit = 80;
    int maxMatch;
    /**
     * 16384 buckets, matching the 14-bit mask 0x3fff used in hashing.
     */
    public static int HASH_SIZE = 16384;
    /**
     * Newest window position for each bucket, stored as short and read back with & 0xffff. The
     * value -1 (65535 unsigned) marks an empty bucket.
     */
    short[] hashHead;
    /**
     * For each window position, the previous position that had the same hash; -1 ends the chain.
     */
    short[] hashPrev;
    int matchLength;
    int matchPosition;

    public void setCompressionLevel(int level) {
        // Clamps the level to 1..6. For example, level 9 becomes 6 and selects a chain limit of
        // 1000, while 0 becomes 1 and selects 6.
        if (level < 1) {
            level = 1;
        }
        if (level > 6) {
            level = 6;
        }
        this.chainLimit = this.levelThresholds[level - 1];
    }

    private int hash(int b0, int b1, int b2) {
        // Window bytes arrive sign-extended, so the shifts can go negative; the mask still keeps
        // the index within 0..16383.
        return (b0 << 6 ^ b1 << 3 ^ b2) & 0x3fff;
    }

    private void insertHash(int b0, int b1, int b2, int pos) {
        int hashIdx = (b0 << 6 ^ b1 << 3 ^ b2) & 0x3fff;
        short prev = this.hashHead[hashIdx];
        this.hashHead[hashIdx] = (short) pos;
        // Pushes pos onto the front of its bucket's chain.
        this.hashPrev[pos] = prev;
    }

    /**
     * Rebases stored positions after the window moved left by shift bytes. Positions below shift
     * point at discarded data and become -1.
     */
    private void slideWindow(int shift) {
        for (int index = 0; index < HASH_SIZE; index++) {
            int value = this.hashHead[index] & 0xffff;
            if (value != 65535) {
                if (value < shift) {
                    this.hashHead[index] = -1;
                } else {
                    this.hashHead[index] -= (short) shift;
                }
            }
        }
        // Moves the links for positions shift..pos-1 down to 0..pos-shift-1. Links into the
        // discarded region become -1.
        for (int index = shift; index < this.pos; index++) {
            int value = this.hashPrev[index] & 0xffff;
            if (value != 65535 && value >= shift) {
                this.hashPrev[index - shift] = (short) (value - shift);
            } else {
                this.hashPrev[index - shift] = -1;
            }
        }
    }

    public DeflateCompressor() {
        this.levelThresholds[0] = 6;
        this.levelThresholds[1] = 20;
        this.levelThresholds[2] = 45;
        this.levelThresholds[3] = 80;
        this.levelThresholds[4] = 200;
        this.levelThresholds[5] = 1000;
        this.tokenEncoder = new HuffmanEncoder();
        this.sink = new BitSink();
        this.mode = 0;
        this.totalIn = 0L;
        // With a window of 65535 bytes every position fits an unsigned short, leaving 65535 free
        // as the empty marker.
        this.window = new byte[65535];
        this.pos = 0;
        this.end = 0;
        this.hashHead = new short[HASH_SIZE];
        for (int i = 0; i < HASH_SIZE; i++) {
            this.hashHead[i] = -1;
        }
        this.hashPrev = new short[65535];
        for (int i = 0; i < 65535; i++) {
            this.hashPrev[i] = -1;
        }
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        this.tokenEncoder.reset();
        for (int i = 0; i < HASH_SIZE; i++) {
            this.hashHead[i] = -1;
        }
        for (int i = 0; i < 65535; i++) {
            this.hashPrev[i] = -1;
        }
    }

    // Walks the hash chain within the 32K window, keeping the longest match found.
    private void findLongestMatch(int hashIndex, int offset) {
        // Keeps any existing matchLength, so a later call only records candidates that beat it.
        int chain = this.chainLimit;
        int candidate = this.hashHead[hashIndex] & 0xffff;
        int current = this.pos + offset;
        while (candidate != 65535) {
            // Stops at candidates more than 32768 bytes back, the largest distance this search
            // reaches.
            if (candidate < current - 32768) {
                break;
            }
            if (chain <= 0) {
                break;
            }
            // Checks the byte at the current best length first; if it differs, this candidate
            // cannot be longer.
            if (this.window[candidate + this.matchLength] == this.window[current + this.matchLength]) {
                int len;
                for (len = 0; len < this.maxMatch && this.window[candidate + len] == this.window[current + len]; len++) {
                }
                if (len > this.matchLength) {
                    this.matchLength = len;
                    this.matchPosition = candidate;
                    if (len == this.maxMatch) {
                        break;
                    }
                }
            }
            chain--;
            if (chain == 0) {
                break;
            }
            candidate = this.hashPrev[candidate] & 0xffff;
        }
    }

    // Returns true when the encoder's block is full and must be flushed.
    private boolean compressLazy(boolean moreInput) {
        // Holds back 259 bytes so a 258-byte match and the 3-byte hash read stay inside data
        // already loaded.
        int limit = this.end - 257 - 2;
        this.maxMatch = 258;
        while (this.pos < limit) {
            int hashIdx = hash(this.window[this.pos], this.window[this.pos + 1], this.window[this.pos + 2]);
            this.matchLength = 0;
            if (this.hashHead[hashIdx] != -1) {
                findLongestMatch(hashIdx, 0);
            }
            boolean done;
            // Only matches of 3 or more bytes are emitted as matches.
            if (this.matchLength > 2) {
                int prevLength = this.matchLength;
                // Lazy step: it checks whether starting one byte later gives a longer match. For
                // example, a 4-byte match at pos and a 6-byte match at pos+1 produce a literal at
                // pos followed by the 6-byte match.
                int hashIdx2 = hash(this.window[this.pos + 1], this.window[this.pos + 2], this.window[this.pos + 3]);
                if (this.hashHead[hashIdx2] != -1) {
                    findLongestMatch(hashIdx2, 1);
                    if (prevLength < this.matchLength) {
                        insertHash(this.window[this.pos], this.window[this.pos + 1], this.window[this.pos + 2], this.pos);
                        if (this.tokenEncoder.encodeLiteral(this.window[this.pos++] & 0xff)) {
                            return true;
                        }
                    }
                }
                insertHash(this.window[this.pos], this.window[this.pos + 1], this.window[this.pos + 2], this.pos);
                done = this.tokenEncoder.encodeMatch(this.matchLength, this.pos - this.matchPosition);
                int matchEnd = this.pos + this.matchLength;
                this.pos++;
                // Once the block is full, pos jumps past the match without hashing the skipped
                // positions.
                if (done) {
                    this.pos = matchEnd;
                    return true;
                }
                // Hashes every position covered by the match so later searches can find them.
                while (this.pos < matchEnd) {
                    int hashValue = (this.window[this.pos] << 6 ^ this.window[this.pos + 1] << 3 ^ this.window[this.pos + 2]) & 0x3fff;
                    short prev = this.hashHead[hashValue];
                    this.hashHead[hashValue] = (short) this.pos;
                    this.hashPrev[this.pos] = prev;
                    this.pos++;
                }
            } else {
                int hashValue = (this.window[this.pos] << 6 ^ this.window[this.pos + 1] << 3 ^ this.window[this.pos + 2]) & 0x3fff;
                short prev = this.hashHead[hashValue];
                this.hashHead[hashValue] = (short) this.pos;
                this.hashPrev[this.pos] = prev;
                done = this.tokenEncoder.encodeLiteral(this.window[this.pos++] & 0xff);
            }
            if (done) {
                return true;
            }
        }
        // The held-back tail is left for a later call, once more input has arrived.
        if (moreInput) {
            return false;
        }
        // No more input is coming: the tail is encoded with shorter matches and literals.
        compressRemaining();
        return true;
    }

    private void compressRemaining() {
        while (this.pos < this.end - 2) {
            int hashIdx = hash(this.window[this.pos], this.window[this.pos + 1], this.window[this.pos + 2]);
            this.matchLength = 0;
            if (this.hashHead[hashIdx] != -1) {
                // Caps the match at the bytes left; for example, with 100 bytes remaining the
                // limit is 100.
                this.maxMatch = this.end - this.pos < 258 ? this.end - this.pos : 258;
                findLongestMatch(hashIdx, 0);
            }
            insertHash(this.window[this.pos], this.window[this.pos + 1], this.window[this.pos + 2], this.pos);
            boolean done;
            if (this.matchLength >= 3) {
                done = this.tokenEncoder.encodeMatch(this.matchLength, this.pos - this.matchPosition);
                int matchEnd = this.pos + this.matchLength;
                this.pos++;
                while (this.pos < matchEnd) {
                    // Only positions with three bytes available can be hashed.
                    if (this.pos < this.end - 2) {
                        insertHash(this.window[this.pos], this.window[this.pos + 1], this.window[this.pos + 2], this.pos);
                    }
                    this.pos++;
                }
            } else {
                done = this.tokenEncoder.encodeLiteral(this.window[this.pos++] & 0xff);
            }
            if (done) {
                return;
            }
        }
        // The last one or two bytes cannot start a match, so they are emitted as literals.
        while (this.pos < this.end) {
            if (this.tokenEncoder.encodeLiteral(this.window[this.pos++] & 0xff)) {
                return;
            }
        }
    }

    private void fillWindow() {
        // Slides only when the incoming input would not fit and more than 32768 bytes lie before
        // pos. For example, pos 40000 gives shift 7232 and leaves pos at 32768.
        if (this.end + this.inputEnd - this.inputPos >= 65535 && this.pos > 32768) {
            int shift = this.pos - 32768;
            System.arraycopy(this.window, shift, this.window, 0, this.end - shift);
            slideWindow(shift);
            this.pos -= shift;
            this.end -= shift;
        }
        // Copies as much as fits; any input beyond that waits for a later read.
        int count = Math.min(65535 - this.end, this.inputEnd - this.inputPos);
        System.arraycopy(this.input, this.inputPos, this.window, this.end, count);
        this.end += count;
        this.inputPos += count;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws CompressionException {
        // Pending compressed output is always returned before more input is compressed.
        if (this.sink.hasData()) {
            return copyOutput(buf, off, len);
        }
        if (this.inputPos < this.inputEnd) {
            fillWindow();
        }
        // A full block from the lookahead-safe pass is flushed as a non-final block.
        if (this.pos + 257 <= this.end && compressLazy(true)) {
            this.tokenEncoder.flushBlock(this.sink, false);
            this.tokenEncoder.reset();
            return copyOutput(buf, off, len);
        }
        // In any other mode, 2 only drains output and the rest return 0 until more data or a mode
        // change arrives.
        if (this.mode != 1 && this.mode != 3) {
            if (this.mode == 2) {
                return copyOutput(buf, off, len);
            }
            return 0;
        }
        compressLazy(false);
        // The block filled before the tail was done, so it is flushed as non-final and the next
        // read continues.
        if (this.pos != this.end) {
            this.tokenEncoder.flushBlock(this.sink, false);
            this.tokenEncoder.reset();
            return copyOutput(buf, off, len);
        }
        // Only mode 1 marks the block final and finishes the sink; afterwards mode 1 becomes 2 and
        // mode 3 becomes 0.
        this.tokenEncoder.flushBlock(this.sink, this.mode == 1);
        this.tokenEncoder.reset();
        if (this.mode == 1) {
            this.sink.finish();
        }
        this.mode = this.mode == 1 ? 2 : 0;
        return copyOutput(buf, off, len);
    }
}
