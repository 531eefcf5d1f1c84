/*
 * Two cipher specs that each fix their allowed key and block sizes and default settings, generate
 * random keys and IVs sized from those settings, and build encrypt or decrypt transforms. The
 * constructor sets the settings as fields, so the generate methods and the create methods read the
 * same keySize, ivSize and blockSize. Generated bytes go in through the inherited setters, while
 * the create methods take the key and IV as arguments.
 */
package WeltaTra;

public class AesCipherSpec extends CipherSpec {
   public AesCipherSpec() {
      // Only a 128-bit key is allowed here, and block sizes run from 64 upward in steps of 32.
      this.keySizes = new SizeRange[]{new SizeRange(128, 128, 0)};
      this.blockSizes = new SizeRange[]{new SizeRange(64, 2147483615, 32)};
      this.ivSize = 64;
      this.blockSize = 64;
      this.keySize = 128;
      this.transformation = 1;
      this.padding = 1;
   }

   @Override
   public void generateEncryptionKey() throws CryptoException {
      // keySize is in bits, so 128 gives 16 random bytes.
      this.setEncryptionKey(RandomBytes.next(this.keySize / 8));
   }

   @Override
   public void generateInitVector() throws CryptoException {
      this.setInitVector(RandomBytes.next(this.ivSize / 8));
   }

   @Override
   public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
      // The IV length is passed in bytes (64 / 8 = 8), while blockSize stays in bits.
      return new EncryptTransform(key, iv, this.transformation, this.padding, this.ivSize / 8, this.blockSize);
   }

   @Override
   public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
      return new DecryptTransform(key, iv, this.transformation, this.padding, this.ivSize / 8, this.blockSize);
   }
}

// The 128-bit-block AES spec.
class AesBlockCipherSpec extends CipherSpec {

	public AesBlockCipherSpec() {
		keySizes = new SizeRange[1];
		// The range is 128 to 256 in steps of 64, so keys can be 128, 192 or 256 bits. The default
		// of 256 set below gives 32 random bytes.
		keySizes[0] = new SizeRange(128, 256, 64);
		
		blockSizes = new SizeRange[1];
		blockSizes[0] = new SizeRange(128, 128, 0);
		
		ivSize = 128;
		blockSize = 128;
		keySize = 256;
		transformation = 1;
		padding = 1;
	}
	
	@Override
	public void generateEncryptionKey() throws CipherException {
		byte[] encKey = RandomBytes.next(keySize / 8);
		setEncryptionKey(encKey); 
	}
	
	@Override
	public void generateInitVector() throws CipherException {
		byte[] initvector = RandomBytes.next(ivSize / 8);
		setInitVector(initvector);
	}
	
	@Override
	public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CipherException {
		// Transformation code 7 skips the IV-based transforms and builds DirectAesCipher from the
		// key alone. Its boolean is false for decryption and true for encryption.
		if (transformation == 7) {
			return new DirectAesCipher(key, false);
		}
		return new AesDecryptor(key, iv, transformation, padding, blockSize);
	}
	
	@Override
	public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CipherException {
		if (transformation == 7) {
			return new DirectAesCipher(key, true);
		}
		return new AesEncryptor(key, iv, transformation, padding, blockSize);
	}
}
