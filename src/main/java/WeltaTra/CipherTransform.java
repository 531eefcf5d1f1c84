package WeltaTra;

// Encrypts or decrypts a whole message.
public interface CipherTransform {
   byte[] transform(byte[] data) throws CryptoException;
}
