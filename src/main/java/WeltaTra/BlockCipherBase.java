package WeltaTra;

// Base of the block ciphers; XteaCipher works through static methods and needs no members from it.
public abstract class BlockCipherBase {
}
