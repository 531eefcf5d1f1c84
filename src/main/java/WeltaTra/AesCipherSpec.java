package WeltaTra;

public class AesCipherSpec extends CipherSpec {
   public AesCipherSpec() {
      this.keyRanges = new SizeRange[]{new SizeRange(128, 128, 0)};
      this.ivRanges = new SizeRange[]{new SizeRange(64, 2147483615, 32)};
      this.ivBits = 64;
      this.blockBits = 64;
      this.keyBits = 128;
      this.mode = 1;
      this.padding = 1;
   }

   @Override
   public void generateKey() throws CryptoException {
      this.setKey(RandomBytes.next(this.keyBits / 8));
   }

   @Override
   public void generateIv() throws CryptoException {
      this.setIv(RandomBytes.next(this.ivBits / 8));
   }

   @Override
   public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
      return new EncryptTransform(key, iv, this.mode, this.padding, this.ivBits / 8, this.blockBits);
   }

   @Override
   public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
      return new DecryptTransform(key, iv, this.mode, this.padding, this.ivBits / 8, this.blockBits);
   }
}

// The 128-bit-block AES spec, the second spec that shared the name AesCipherSpec.
class AesBlockCipherSpec extends CipherSpec {

	public AesBlockCipherSpec() {
		keySizes = new SizeRange[1];
		keySizes[0] = new SizeRange(128, 256, 64);
		
		blockSizes = new SizeRange[1];
		blockSizes[0] = new SizeRange(128, 128, 0);
		
		ivSize = 128;
		blockSize = 128;
		keySize = 256;
		transformation = 1;
		chainingMode = 1;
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
		if (transformation == 7) {
			return new DirectAesCipher(key, false);
		}
		return new AesDecryptor(key, iv, transformation, chainingMode, blockSize);
	}
	
	@Override
	public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CipherException {
		if (transformation == 7) {
			return new DirectAesCipher(key, true);
		}
		return new AesEncryptor(key, iv, transformation, chainingMode, blockSize);
	}
}
