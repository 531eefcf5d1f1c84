/*
 * Checks XteaCipher on 8-byte blocks with a 16-byte key loaded as four int words, and two wrappers
 * built on it: KeyedBlockFilter, compared with a CBC chain built by hand, and KeyedStreamCipher,
 * compared with an output-feedback keystream built by hand.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class XteaCipherTest {
    static final HexFormat HEX = HexFormat.of();
    static final byte[] KEY = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
    static final byte[] IV = HEX.parseHex("0011223344556677");

    /**
     * loadKey fills a caller-given array of four words from the 16 key bytes.
     */
    static int[] keyWords(byte[] key) {
        int[] words = new int[4];
        XteaCipher.loadKey(key, words);
        return words;
    }

    @Test
    void standardVariantMatchesPublishedVectorsAndBothVariantsRoundTrip() {
        // Each row holds key, plaintext and expected ciphertext, checked with 32 rounds and
        // variant 1.
        String[][] vectors = {
            {"000102030405060708090a0b0c0d0e0f", "4142434445464748", "497df3d072612cb5"},
            {"00000000000000000000000000000000", "0000000000000000", "dee9d4d8f7131ed9"}};
        for (String[] v : vectors) {
            byte[] block = HEX.parseHex(v[1]);
            XteaCipher.encrypt(block, keyWords(HEX.parseHex(v[0])), 32, 1);
            assertEquals(v[2], HEX.formatHex(block));
        }
        // With 16 rounds both variants change the block and decrypt restores it, so rounds and
        // variant must match on both sides.
        for (int variant : new int[] {0, 1}) {
            byte[] block = HEX.parseHex("4142434445464748");
            XteaCipher.encrypt(block, keyWords(KEY), 16, variant);
            assertFalse(Arrays.equals(HEX.parseHex("4142434445464748"), block));
            XteaCipher.decrypt(block, keyWords(KEY), 16, variant);
            assertEquals("4142434445464748", HEX.formatHex(block));
        }
    }

    @Test
    void blockFilterEnciphersCbcAndDeciphersInModes3And4() throws Exception {
        byte[] plain = "sixteen byte msg".getBytes();
        byte[] expected = plain.clone();
        byte[] chain = IV.clone();
        // Builds CBC by hand: each 8-byte block is XORed with the previous ciphertext block, or
        // the IV for the first, then enciphered in place.
        for (int i = 0; i < 16; i += 8) {
            for (int j = 0; j < 8; j++) expected[i + j] ^= chain[j];
            byte[] block = Arrays.copyOfRange(expected, i, i + 8);
            XteaCipher.encrypt(block, keyWords(KEY), 32, 1);
            System.arraycopy(block, 0, expected, i, 8);
            chain = block;
        }
        KeyedBlockFilter filter = new KeyedBlockFilter(KEY, IV, 0, 8, 32, 1, 64);
        byte[] cipher = filter.filter(1, plain);
        assertArrayEquals(expected, cipher);
        assertArrayEquals(plain, filter.filter(3, cipher));
        assertArrayEquals(plain, filter.filter(4, cipher));
        // A 7-byte input is not a whole block and is refused; 72 bytes is nine whole blocks and is
        // refused as well.
        assertThrows(CryptoException.class, () -> filter.filter(1, new byte[7]));
        assertThrows(CryptoException.class, () -> filter.filter(1, new byte[72]));
    }

    @Test
    void streamCipherXorsEncipheredFeedbackBlockAsKeyStream() throws Exception {
        byte[] plain = "a message of 21 bytes".getBytes();
        byte[] expected = plain.clone();
        byte[] feedback = IV.clone();
        // Builds the keystream by hand: every 8 bytes the feedback block is enciphered again in
        // place and its bytes are XORed into the data. The ciphertext never feeds back, so the
        // same call also deciphers.
        for (int i = 0; i < expected.length; i++) {
            if (i % 8 == 0) XteaCipher.encrypt(feedback, keyWords(KEY), 32, 1);
            expected[i] ^= feedback[i % 8];
        }
        KeyedStreamCipher cipher = new KeyedStreamCipher(KEY, IV, 8, 0, 32, 1, 32);
        byte[] data = plain.clone();
        // Split calls of 5 and 16 bytes give the same result as one call, so the instance carries
        // its place in the keystream between calls.
        cipher.transform(data, 0, 5);
        cipher.transform(data, 5, 16);
        assertArrayEquals(expected, data);
        KeyedStreamCipher decipher = new KeyedStreamCipher(KEY, IV, 8, 0, 32, 1, 32);
        decipher.transform(data, 0, data.length);
        assertArrayEquals(plain, data);
        // Transforming 33 more bytes on this instance is refused.
        assertThrows(CryptoException.class, () -> decipher.transform(new byte[33], 0, 33));
    }
}
