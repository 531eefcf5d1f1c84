package WeltaTra;

public class AesCipherSpec extends CipherSpec {

	public AesCipherSpec() {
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
