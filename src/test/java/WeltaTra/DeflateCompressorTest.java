/*
 * Checks DeflateCompressor by feeding it input in pieces and draining its output. The raw stream
 * is then inflated with java.util.zip.Inflater in nowrap mode and compared with the input. deflate
 * follows the order the compressor needs: setInput, read until needsInput, then finish and read
 * until a negative count. Levels 1 to 6 are each tested on empty input, repetitive text and random
 * bytes.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

class DeflateCompressorTest {
    static byte[] deflate(byte[] data, int level, int pieces) throws Exception {
        DeflateCompressor compressor = new DeflateCompressor();
        compressor.setCompressionLevel(level);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1000];
        // step is length/pieces plus one, so at most that many chunks cover the data; 70000 random
        // bytes in 7 pieces give a step of 10001 and 7 chunks, the last one 9994 bytes long.
        int step = data.length / pieces + 1;
        for (int off = 0; off < data.length; off += step) {
            compressor.setInput(data, off, Math.min(step, data.length - off));
            // All available output is drained before the next piece is given.
            while (!compressor.needsInput()) {
                out.write(buf, 0, compressor.read(buf, 0, buf.length));
            }
        }
        compressor.finish();
        // After finish, read returns a negative count once all output has been written.
        for (int n; (n = compressor.read(buf, 0, buf.length)) >= 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] inflate(byte[] deflated, int size) throws Exception {
        // true selects raw deflate with no zlib header or checksum, which is the format the
        // compressor writes.
        Inflater inflater = new Inflater(true);
        inflater.setInput(deflated);
        // The spare byte lets output longer than expected show up as n larger than size.
        byte[] out = new byte[size + 1];
        int n = inflater.inflate(out);
        assertTrue(inflater.finished());
        assertEquals(size, n);
        return Arrays.copyOf(out, n);
    }

    @Test
    void everyLevelWritesRawDeflateThatInflaterRestores() throws Exception {
        String[] words = {"deflate", "window", "hash", "chain", "lazy", "match", "literal", "block", "Huffman"};
        // The fixed seed makes the data, and so any failure, reproducible.
        Random random = new Random(11);
        StringBuilder text = new StringBuilder();
        while (text.length() < 90000) {
            text.append(words[random.nextInt(words.length)]).append(random.nextInt(9) == 0 ? ".\n" : " ");
        }
        byte[] noise = new byte[70000];
        random.nextBytes(noise);
        byte[] textBytes = text.toString().getBytes();
        for (int level = 1; level <= 6; level++) {
            for (byte[] data : new byte[][] {new byte[0], textBytes, noise}) {
                for (int pieces : new int[] {1, 7}) {
                    byte[] deflated = deflate(data, level, pieces);
                    assertArrayEquals(data, inflate(deflated, data.length));
                    // Only the word text must shrink below a quarter of its size; empty and random
                    // input only need to round-trip.
                    assertTrue(data != textBytes || deflated.length < data.length / 4);
                }
            }
        }
    }

    @Test
    void levelsOutOfRangeTakeTheNearestLevel() throws Exception {
        byte[] data = "level, level, level and more levels of the level".repeat(50).getBytes();
        // Level 0 takes level 1 and level 9 takes level 6, so their outputs match byte for byte.
        assertArrayEquals(deflate(data, 1, 1), deflate(data, 0, 1));
        assertArrayEquals(deflate(data, 6, 1), deflate(data, 9, 1));
    }
}
