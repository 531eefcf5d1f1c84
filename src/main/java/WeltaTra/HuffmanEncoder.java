/*
 * Buffers one deflate block's tokens and writes them as a compressed block to a BitSink.
 * encodeLiteral and encodeMatch append tokens until 16384 are held. flushBlock then counts symbol
 * frequencies and builds code lengths limited to 15 bits with codeLengths. It run-length codes the
 * two length lists and compares the cost of dynamic codes plus their description against the fixed
 * codes, writing whichever is not larger. codes turns lengths into bit-reversed canonical codes.
 * flushBlock leaves count as it is, so reset must follow before the next block.
 */
package WeltaTra;

import java.util.Arrays;
import java.util.PriorityQueue;

// Collects the literals and matches of one deflate block and writes them with dynamic Huffman codes.
class HuffmanEncoder {
    private static final int BLOCK_SIZE = 16384;
    private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59,
        67, 83, 99, 115, 131, 163, 195, 227, 258};
    private static final int[] LENGTH_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4,
        5, 5, 5, 5, 0};
    private static final int[] DIST_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513,
        769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    private static final int[] DIST_EXTRA = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10,
        11, 11, 12, 12, 13, 13};
    private static final int[] CODE_LENGTH_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
    private static final int[] FIXED_LIT_LENGTHS = new int[288];
    private static final int[] FIXED_DIST_LENGTHS = new int[30];

    static {
        for (int i = 0; i < 288; i++) {
            // Fixed literal/length lengths: symbols 0-143 take 8 bits, 144-255 take 9, 256-279
            // take 7 and 280-287 take 8.
            FIXED_LIT_LENGTHS[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
        }
        Arrays.fill(FIXED_DIST_LENGTHS, 5);
    }

    // a literal is its byte value, a match is length << 16 | distance
    private final int[] tokens = new int[BLOCK_SIZE];
    private int count;

    public void reset() {
        this.count = 0;
    }

    // Both return true when the block is full and must be flushed.
    public boolean encodeLiteral(int literal) {
        this.tokens[this.count++] = literal;
        return this.count == BLOCK_SIZE;
    }

    public boolean encodeMatch(int length, int distance) {
        // A length of at least 3 shifted by 16 gives at least 196608, so every match token is 256
        // or more and flushBlock tells it from a literal by token < 256; distances up to 32768 fit
        // the low 16 bits.
        this.tokens[this.count++] = length << 16 | distance;
        return this.count == BLOCK_SIZE;
    }

    public void flushBlock(BitSink sink, boolean last) {
        int[] litFreq = new int[286];
        int[] distFreq = new int[30];
        for (int i = 0; i < this.count; i++) {
            int token = this.tokens[i];
            if (token < 256) {
                litFreq[token]++;
            } else {
                // For example, length 20 finds base 19 at index 12, giving symbol 269, whose 2
                // extra bits later carry 1.
                litFreq[257 + indexOf(LENGTH_BASE, token >>> 16)]++;
                distFreq[indexOf(DIST_BASE, token & 0xffff)]++;
            }
        }
        // The end-of-block symbol is sent exactly once, and its nonzero length also stops the hlit
        // loop at 257 or above.
        litFreq[256] = 1;
        int[] litLen = codeLengths(litFreq, 15);
        int[] distLen = codeLengths(distFreq, 15);
        int hlit = 286;
        while (litLen[hlit - 1] == 0) {
            hlit--;
        }
        int hdist = 30;
        // At least one distance length is sent, even for a block with no matches.
        while (hdist > 1 && distLen[hdist - 1] == 0) {
            hdist--;
        }

        // the two lists of code lengths, run-length coded: symbol | repeat bits << 5
        int[] lengths = new int[hlit + hdist];
        System.arraycopy(litLen, 0, lengths, 0, hlit);
        System.arraycopy(distLen, 0, lengths, hlit, hdist);
        int[] runs = new int[lengths.length];
        int runCount = 0;
        for (int i = 0; i < lengths.length;) {
            int value = lengths[i];
            int run = 1;
            while (i + run < lengths.length && lengths[i + run] == value) {
                run++;
            }
            i += run;
            if (value == 0) {
                // Runs of 11 to 138 zeros use symbol 18 with 7 extra bits; a run of 150 gives 18
                // with 127, then 18 with 1, leaving none.
                for (; run >= 11; run -= Math.min(run, 138)) {
                    runs[runCount++] = 18 | (Math.min(run, 138) - 11) << 5;
                }
                if (run >= 3) {
                    // Three to ten zeros use symbol 17 with 3 extra bits; fewer than three fall to
                    // the literal loop below.
                    runs[runCount++] = 17 | (run - 3) << 5;
                    run = 0;
                }
            } else {
                runs[runCount++] = value;
                // A nonzero length is sent once, then repeats of 3 to 6 use symbol 16 with 2 extra
                // bits; a run of 9 gives the value, 16 with 3 for six copies, then two literal
                // copies.
                for (run--; run >= 3; run -= Math.min(run, 6)) {
                    runs[runCount++] = 16 | (Math.min(run, 6) - 3) << 5;
                }
            }
            while (run-- > 0) {
                runs[runCount++] = value;
            }
        }
        int[] codeFreq = new int[19];
        for (int i = 0; i < runCount; i++) {
            codeFreq[runs[i] & 31]++;
        }
        int[] codeLen = codeLengths(codeFreq, 7);
        int hclen = 19;
        // Lengths are sent in CODE_LENGTH_ORDER, so only trailing zeros in that order are dropped,
        // keeping at least 4.
        while (hclen > 4 && codeLen[CODE_LENGTH_ORDER[hclen - 1]] == 0) {
            hclen--;
        }


        // the fixed codes serve when the dynamic ones and their description take more bits
        int dynamicBits = 14 + 3 * hclen;
        for (int i = 0; i < runCount; i++) {
            int symbol = runs[i] & 31;
            dynamicBits += codeLen[symbol] + (symbol == 16 ? 2 : symbol == 17 ? 3 : symbol == 18 ? 7 : 0);
        }
        int fixedBits = 0;
        for (int i = 0; i < 286; i++) {
            dynamicBits += litFreq[i] * litLen[i];
            fixedBits += litFreq[i] * FIXED_LIT_LENGTHS[i];
        }
        for (int i = 0; i < 30; i++) {
            dynamicBits += distFreq[i] * distLen[i];
            fixedBits += distFreq[i] * 5;
        }
        // A tie goes to the fixed codes, which need no description.
        boolean fixed = fixedBits <= dynamicBits;
        sink.writeBits(last ? 1 : 0, 1);
        sink.writeBits(fixed ? 1 : 2, 2);
        if (fixed) {
            // codes over these arrays yields the standard fixed codes, so the data loop below
            // serves both cases.
            litLen = FIXED_LIT_LENGTHS;
            distLen = FIXED_DIST_LENGTHS;
        } else {
            sink.writeBits(hlit - 257, 5);
            sink.writeBits(hdist - 1, 5);
            sink.writeBits(hclen - 4, 4);
            for (int i = 0; i < hclen; i++) {
                sink.writeBits(codeLen[CODE_LENGTH_ORDER[i]], 3);
            }
            int[] codes = codes(codeLen);
            for (int i = 0; i < runCount; i++) {
                int symbol = runs[i] & 31;
                sink.writeBits(codes[symbol], codeLen[symbol]);
                if (symbol >= 16) {
                    sink.writeBits(runs[i] >>> 5, symbol == 16 ? 2 : symbol == 17 ? 3 : 7);
                }
            }
        }

        int[] litCodes = codes(litLen);
        int[] distCodes = codes(distLen);
        for (int i = 0; i < this.count; i++) {
            int token = this.tokens[i];
            if (token < 256) {
                sink.writeBits(litCodes[token], litLen[token]);
            } else {
                int length = token >>> 16;
                int code = indexOf(LENGTH_BASE, length);
                sink.writeBits(litCodes[257 + code], litLen[257 + code]);
                sink.writeBits(length - LENGTH_BASE[code], LENGTH_EXTRA[code]);
                int distance = token & 0xffff;
                code = indexOf(DIST_BASE, distance);
                sink.writeBits(distCodes[code], distLen[code]);
                sink.writeBits(distance - DIST_BASE[code], DIST_EXTRA[code]);
            }
        }
        sink.writeBits(litCodes[256], litLen[256]);
    }

    /**
     * Scans down for the last base not above value, so value must be at least bases[0]; distance 6
     * gives index 4, base 5, one extra bit holding 1.
     */
    private static int indexOf(int[] bases, int value) {
        int i = bases.length - 1;
        while (bases[i] > value) {
            i--;
        }
        return i;
    }

    // Huffman code lengths, none over maxBits: while the tree is too deep the frequencies are halved.
    private static int[] codeLengths(int[] freq, int maxBits) {
        int n = freq.length;
        // Slots below n are symbols; internal nodes take n upward, at most n - 1 of them.
        int[] weight = new int[2 * n];
        int[] parent = new int[2 * n];
        int[] lengths = new int[n];
        System.arraycopy(freq, 0, weight, 0, n);
        while (true) {
            PriorityQueue<Integer> queue = new PriorityQueue<>(
                    (a, b) -> weight[a] != weight[b] ? Integer.compare(weight[a], weight[b]) : Integer.compare(a, b));
            for (int i = 0; i < n; i++) {
                if (weight[i] > 0) {
                    queue.add(i);
                }
            }
            // With one used symbol it still gets length 1, because a code must have at least one
            // bit.
            if (queue.size() < 2) {
                if (!queue.isEmpty()) {
                    lengths[queue.poll()] = 1;
                }
                return lengths;
            }
            int next = n;
            while (queue.size() > 1) {
                int a = queue.poll();
                int b = queue.poll();
                weight[next] = weight[a] + weight[b];
                parent[a] = next;
                parent[b] = next;
                queue.add(next++);
            }
            int maxLength = 0;
            for (int i = 0; i < n; i++) {
                lengths[i] = 0;
                // The depth is the number of parent steps up to the root, which is the last node
                // made, next - 1; unused symbols stay 0.
                for (int node = i; weight[i] > 0 && node != next - 1; node = parent[node]) {
                    lengths[i]++;
                }
                maxLength = Math.max(maxLength, lengths[i]);
            }
            if (maxLength <= maxBits) {
                return lengths;
            }
            for (int i = 0; i < n; i++) {
                // Halving with rounding up keeps every used weight at least 1 and evens the
                // weights out, which flattens the tree until it fits maxBits.
                weight[i] = (weight[i] + 1) / 2;
            }
        }
    }

    // Canonical codes for the lengths, bit-reversed since deflate sends a code's top bit first.
    private static int[] codes(int[] lengths) {
        int[] lengthCount = new int[16];
        for (int length : lengths) {
            lengthCount[length]++;
        }
        // Unused symbols have length 0 and take no code, so they must not shift the first codes.
        lengthCount[0] = 0;
        int[] nextCode = new int[16];
        for (int bits = 1, code = 0; bits < 16; bits++) {
            // Each length's first code is the previous first code plus that length's count,
            // shifted left; lengths {2,1,3,3} give first codes 0, 2 and 6, so symbol 1 gets 0,
            // symbol 0 gets 10, and symbols 2 and 3 get 110 and 111.
            code = (code + lengthCount[bits - 1]) << 1;
            nextCode[bits] = code;
        }
        int[] codes = new int[lengths.length];
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] > 0) {
                // Reversing all 32 bits and shifting right by 32 - length leaves the code reversed
                // in its low bits; code 110 of length 3 becomes 011.
                codes[i] = Integer.reverse(nextCode[lengths[i]]++) >>> (32 - lengths[i]);
            }
        }
        return codes;
    }
}
