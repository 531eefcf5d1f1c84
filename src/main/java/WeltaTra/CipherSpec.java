package WeltaTra;

// A symmetric cipher's settings (sizes in bits), its key and IV, and the transforms it creates.
public abstract class CipherSpec {
   protected SizeRange[] keySizes;
   // legal block sizes; the IV is one block
   protected SizeRange[] blockSizes;
   protected int keySize;
   protected int blockSize;
   protected int ivSize;
   // 1 = CBC, 7 = the single-block cipher
   protected int transformation;
   // 1 = PKCS#7, other = none
   protected int padding;
   private byte[] encryptionKey;
   private byte[] initVector;

   public abstract void generateEncryptionKey() throws CryptoException;

   public abstract void generateInitVector() throws CryptoException;

   public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

   public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;

   public void setEncryptionKey(byte[] key) throws CipherException {
      SizeRange.check(this.keySizes, key.length * 8, "key");
      this.encryptionKey = key;
   }

   public byte[] getEncryptionKey() {
      return this.encryptionKey;
   }

   public void setInitVector(byte[] iv) throws CipherException {
      SizeRange.check(this.blockSizes, iv.length * 8, "IV");
      this.initVector = iv;
   }

   public byte[] getInitVector() {
      return this.initVector;
   }
}
