/*
 * Like AesDecryptor, but passes true instead of false to the DirectAesCipher constructor.
 */
package WeltaTra;

class AesEncryptor extends DirectAesCipher {

	AesEncryptor(byte[] key, byte[] iv, int transformation, int padding, int blockSize) throws CipherException {
		super(key, iv, true, cbcName(transformation, padding, blockSize));
	}
}
