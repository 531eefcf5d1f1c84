/*
 * Abstract key exchange: subclasses take a prime and generator or the peer's key, give their
 * public key and the shared secret, and reset for reuse.
 */
package WeltaTra;

import java.math.BigInteger;

abstract class KeyExchangeBase {
    // TLS named group of the exchange
    protected int namedGroup;

    public abstract void setPrime(BigInteger prime);

    public abstract void setGenerator(BigInteger generator);

    public abstract byte[] getPublicKey();

    public abstract byte[] getPublicKeyBytes();

    public abstract byte[] getSharedSecret();

    public abstract byte[] getSharedSecretBytes();

    public abstract void setPeerKey(byte[] peerKey);

    public abstract void reset();
}
