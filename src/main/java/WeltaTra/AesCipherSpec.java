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
