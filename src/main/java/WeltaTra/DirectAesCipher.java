/*
 * Wraps one javax.crypto Cipher that is initialised once for AES in a single direction. Each
 * transform call runs doFinal over its whole input, so calls do not chain. The short constructor
 * passes no IV, and cbcName gives the long constructor its CBC transformation name. Any
 * GeneralSecurityException from lookup, init or doFinal is rethrown as CipherException.
 */
package WeltaTra;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES handed to javax.crypto; on its own, the single-block cipher (ECB, no padding).
class DirectAesCipher implements CipherTransform {

	private final Cipher cipher;

	DirectAesCipher(byte[] key, boolean encrypt) throws CipherException {
		this(key, null, encrypt, "AES/ECB/NoPadding");
	}

	DirectAesCipher(byte[] key, byte[] iv, boolean encrypt, String name) throws CipherException {
		try {
			cipher = Cipher.getInstance(name);
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
				iv == null ? null : new IvParameterSpec(iv));
		} catch (GeneralSecurityException e) {
			throw new CipherException(e);
		}
	}

	// The javax.crypto name of a CBC transformation of AesBlockCipherSpec.
	static String cbcName(int transformation, int padding, int blockSize) throws CipherException {
		// Only transformation 1 with 128-bit blocks maps to a JCA name; padding 1 selects
		// PKCS5Padding, and any other value selects no padding.
		if (transformation != 1 || blockSize != 128) {
			throw new CipherException("Unsupported AES transformation " + transformation + " with " + blockSize + "-bit blocks.");
		}
		return padding == 1 ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding";
	}

	@Override
	public byte[] transform(byte[] data) throws CipherException {
		try {
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new CipherException(e);
		}
	}
}
