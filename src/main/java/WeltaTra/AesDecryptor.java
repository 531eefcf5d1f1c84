/*
 * Like AesEncryptor, but passes false instead of true to the DirectAesCipher constructor.
 */
package WeltaTra;

class AesDecryptor extends DirectAesCipher {

	AesDecryptor(byte[] key, byte[] iv, int transformation, int padding, int blockSize) throws CipherException {
		super(key, iv, false, cbcName(transformation, padding, blockSize));
	}
}
