/*
 * Decodes raw LZMA2 streams with LzmaInputStream and compares the output with known text, one
 * stream against a preset dictionary. It then feeds damaged or closed input and expects the
 * decoder's own exception types. resource loads a test file from the classpath root, and decode
 * reads a whole stream through a decoder that try-with-resources closes afterwards.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

// The streams were made once with Python's lzma module (FORMAT_RAW, FILTER_LZMA2, dict_size 64 KiB).
// lzma2-chunks.bin joins the chunks of separate runs (lc=lp=pb=0 after the first) under other control
// bytes and was checked with liblzma; the preset stream came from liblzma with preset_dict set.
class LzmaInputStreamTest {
    /**
     * getResourceAsStream gives null for a missing file, so a missing resource ends in a
     * NullPointerException from readAllBytes rather than an IOException.
     */
    static byte[] resource(String name) throws IOException {
        try (InputStream in = LzmaInputStreamTest.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        }
    }

    static byte[] decode(byte[] stream, byte[] presetDict) throws IOException {
        // 1 << 16 is 65536 bytes, matching the size the streams were encoded with; a null
        // presetDict decodes with an empty dictionary.
        try (InputStream in = new LzmaInputStream(new ByteArrayInputStream(stream), 1 << 16, presetDict)) {
            return in.readAllBytes();
        }
    }

    // 2000 bytes of words picked by the same generator in the Python script, repeated to 2104000 bytes
    static byte[] wordText() {
        String[] words = "alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu nu xi omicron pi".split(" ");
        StringBuilder block = new StringBuilder();
        // Worked first step: x becomes 1103527590, bits from 16 up give 16838 and & 15 leaves 6,
        // so "eta", while bits from 24 up give 65 and & 7 leaves 1, so a space follows. Later
        // products overflow and wrap in int arithmetic, and >>> reads the bits as unsigned.
        int x = 1;
        while (block.length() < 2000) {
            x = x * 1103515245 + 12345;
            block.append(words[(x >>> 16) & 15]).append(((x >>> 24) & 7) == 0 ? '\n' : ' ');
        }
        // The loop can pass 2000 by part of a word, so the block is cut to exactly 2000 characters
        // before 1052 copies give 2104000 ASCII bytes, far more than the 64 KiB window.
        return block.substring(0, 2000).repeat(1052).getBytes();
    }

    @Test
    void decodesLongStreamOverTwoChunksThroughAWrappingDictionary() throws IOException {
        assertArrayEquals(wordText(), decode(resource("lzma2-text.bin"), null));
    }

    @Test
    void decodesStoredChunksResetsAndNewProperties() throws IOException {
        assertEquals("Chunk one: the default properties, the default properties, the default properties.\n"
                + "Chunk two is stored as it is.\n"
                + "Chunk three: new properties lc=0 lp=0 pb=0, new properties lc=0 lp=0 pb=0.\n"
                + "Chunk four: a state reset only, a state reset only, a state reset only.\n"
                + "Chunk five is stored after a dictionary reset.\n"
                + "Chunk six: properties again after the reset, properties again.\n",
                new String(decode(resource("lzma2-chunks.bin"), null)));
    }

    @Test
    void decodesAgainstAPresetDictionary() throws IOException {
        // Decoded with dict passed as the preset dictionary; the expected line reuses several of
        // its words.
        byte[] stream = HexFormat.of().parseHex("c00058001b5d002a5529250b4bfb346fdd1696d95d406fb3046ff6deeeee5d26000000");
        byte[] dict = "A preset dictionary holds the words that the data repeats: compression, dictionary, window.\n".getBytes();
        assertEquals("The data repeats words of the preset dictionary: window, compression, dictionary, words.\n",
                new String(decode(stream, dict)));
    }

    @Test
    void rejectsCorruptInput() throws IOException {
        byte[] text = resource("lzma2-text.bin");
        byte[] badFirstByte = text.clone();
        // A copy with byte 6 set to 1 and a copy with one bit flipped at offset 300 must both be
        // rejected as corrupt.
        badFirstByte[6] = 1;
        byte[] flipped = text.clone();
        flipped[300] ^= 0x10;
        byte[][] streams = {
            {(byte) 0x80, 0, 0, 0, 4},                  // no dictionary reset at the start
            {1, 0, 0, 'a', 3},                          // control byte 3 does not exist
            {(byte) 0xE0, 0, 0, 0, 4, (byte) 225},      // properties byte past pb=4, lp=4, lc=8
            {(byte) 0xE0, 0, 0, 0, 4, 2 * 9 + 3},        // lc=3 + lp=2 > 4
            badFirstByte, flipped,
        };
        // Each stream gets a fresh decoder; any CorruptDataException passes, so the test does not
        // tell which rule caught it.
        for (byte[] stream : streams) {
            assertThrows(CorruptDataException.class, () -> decode(stream, null));
        }
    }

    @Test
    void rejectsReadsAfterCloseAndDictionarySizesOutOfRange() throws IOException {
        // The two-argument constructor takes no preset dictionary; after close a read throws
        // DecoderIOException with the message "Stream closed", and a 4095-byte dictionary is
        // refused while 4096 is accepted.
        InputStream in = new LzmaInputStream(new ByteArrayInputStream(new byte[] {0}), 4096);
        in.close();
        assertEquals("Stream closed", assertThrows(DecoderIOException.class, in::read).getMessage());
        assertThrows(IllegalArgumentException.class, () -> new LzmaInputStream(InputStream.nullInputStream(), 4095));
    }
}
