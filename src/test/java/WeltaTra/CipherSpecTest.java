/*
 * Checks the two AES CipherSpec implementations. Generated keys and IVs must match the spec's bit
 * sizes, and an encryptor and decryptor must round-trip padded data of several lengths. The block
 * spec must also match javax.crypto AES output for the same key and IV. Bad sizes, unknown
 * transformation codes and corrupted padding must raise exceptions. data builds deterministic
 * input, so both sides of each comparison get the same bytes.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherSpecTest {
    /**
     * Byte i is i*7 cast to byte, which wraps past 127, so the same length always gives the same
     * bytes.
     */
    static byte[] data(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) data[i] = (byte) (i * 7);
        return data;
    }

    @Test
    void bothSpecsGenerateKeyAndIvAndRoundTripPaddedData() throws Exception {
        for (CipherSpec spec : new CipherSpec[] {new AesCipherSpec(), new AesBlockCipherSpec()}) {
            spec.generateEncryptionKey();
            spec.generateInitVector();
            // keySize and ivSize are in bits, while the generated arrays are in bytes.
            assertEquals(spec.keySize / 8, spec.getEncryptionKey().length);
            assertEquals(spec.ivSize / 8, spec.getInitVector().length);
            CipherTransform encryptor = spec.createEncryptor(spec.getEncryptionKey(), spec.getInitVector());
            CipherTransform decryptor = spec.createDecryptor(spec.getEncryptionKey(), spec.getInitVector());
            int block = spec.blockSize / 8;
            // The lengths cover empty input, one byte, exactly one block and a partial third
            // block.
            for (int length : new int[] {0, 1, block, 2 * block + 3}) {
                byte[] cipher = encryptor.transform(data(length));
                // Padding always adds at least one byte: with a 16-byte block, lengths 0, 1, 16
                // and 35 give 16, 16, 32 and 48.
                assertEquals((length / block + 1) * block, cipher.length);
                assertArrayEquals(data(length), decryptor.transform(cipher));
            }
        }
    }

    @Test
    void blockSpecMatchesJavaxAesAndTransformation7IsTheSingleBlockCipher() throws Exception {
        AesBlockCipherSpec spec = new AesBlockCipherSpec();
        byte[] key = data(32), iv = data(16);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // With default settings the block spec gives the same bytes as AES/CBC/PKCS5Padding for
        // the same key and IV.
        assertArrayEquals(aes.doFinal(data(40)), spec.createEncryptor(key, iv).transform(data(40)));
        // Transformation 7 encrypts with no IV and no padding, matching AES/ECB/NoPadding on
        // exactly 16 bytes, and decrypting reverses it.
        spec.transformation = 7;
        aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] single = spec.createEncryptor(key, null).transform(data(16));
        assertArrayEquals(aes.doFinal(data(16)), single);
        assertArrayEquals(data(16), spec.createDecryptor(key, null).transform(single));
    }

    @Test
    void rejectsIllegalSizesUnknownModesAndBadPadding() throws Exception {
        AesCipherSpec spec = new AesCipherSpec();
        // A 24-byte key raises CipherException in AesCipherSpec, and an 8-byte IV raises it in
        // AesBlockCipherSpec.
        assertThrows(CipherException.class, () -> spec.setEncryptionKey(new byte[24]));
        assertThrows(CipherException.class, () -> new AesBlockCipherSpec().setInitVector(new byte[8]));
        byte[] key = data(16), iv = data(8);
        byte[] cipher = spec.createEncryptor(key, iv).transform(data(5));
        // Flipping the low bit of the last byte corrupts the padding, so decrypting raises
        // CryptoException.
        cipher[cipher.length - 1] ^= 1;
        assertThrows(CryptoException.class, () -> spec.createDecryptor(key, iv).transform(cipher));
        spec.transformation = 2;
        // An unknown transformation code fails when the encryptor is created, not on transform;
        // the two specs throw different exception types for it.
        assertThrows(CryptoException.class, () -> spec.createEncryptor(key, iv));
        AesBlockCipherSpec block = new AesBlockCipherSpec();
        block.transformation = 2;
        assertThrows(CipherException.class, () -> block.createEncryptor(data(32), data(16)));
    }
}
