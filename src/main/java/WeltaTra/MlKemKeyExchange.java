/*
 * Runs an ML-KEM key exchange in one of two roles, chosen by whether generateKeyPair has run. On
 * the side with a key pair, getPublicKey returns the encapsulation key, setPeerKey stores the
 * peer's ciphertext, and getSharedSecret decapsulates it. On the other side, setPeerKey stores the
 * peer's encapsulation key and getPublicKey encapsulates against it: it returns the ciphertext and
 * keeps the secret for getSharedSecret. A caller sets the size with setGroupId or setParamSize
 * before generateKeyPair. KemException from MlKemCodec is rethrown as CertificateException.
 */
package WeltaTra;

import java.math.BigInteger;

class MlKemKeyExchange extends KeyExchangeBase {
    private int paramSize = 0;

    // decapsulation key
    private byte[] decapsulationKey = null;

    // encapsulation key
    private byte[] encapsulationKey = null;

    // ciphertext
    private byte[] ciphertext = null;
    // shared secret
    private byte[] sharedSecret = null;

    @Override
    public void setPrime(BigInteger prime) {
    }

    @Override
    public void setGenerator(BigInteger generator) { 
    }

    @Override
    public byte[] getPublicKey() {
        if (hasKeyPair())
            return encapsulationKey;

        // Each call encapsulates again and replaces sharedSecret, so the stored secret only
        // matches the ciphertext returned last.
        try {
            byte[][] kemRet = MlKemCodec.encapsulate(encapsulationKey);
            this.sharedSecret = kemRet[1];
            return kemRet[0];
        } catch (KemException e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public byte[] getPublicKeyBytes() {
        return getPublicKey();
    }

    @Override
    public byte[] getSharedSecret() {
        // Decapsulates on every call and needs setPeerKey to have stored the ciphertext first.
        if (hasKeyPair()) {
            try {
                return MlKemCodec.decapsulate(decapsulationKey, ciphertext);
            } catch (KemException e) {
                throw new CertificateException(e);
            }
        }
        return sharedSecret;
    }

    @Override
    public byte[] getSharedSecretBytes() {
        return getSharedSecret();
    }

    @Override
    public void setPeerKey(byte[] peerKey) {
        if (hasKeyPair()) {
            // ciphertext
            this.ciphertext = peerKey;
        } else {
            this.encapsulationKey = peerKey;
        }
    }

    @Override
    public void reset() {
        
    }

    public void setParamSize(int size) {
        this.paramSize = size;
    }

    /**
     * Maps the group id to the ML-KEM size: 512 gives 512, 513 gives 768 and 514 gives 1024. Any
     * other id throws before namedGroup changes.
     */
    public void setGroupId(int groupId) {
        if (groupId == 512) {
            this.paramSize = 512;
        } else if (groupId == 513) {
            this.paramSize = 768;
        } else if (groupId == 514) {
            this.paramSize = 1024;
        } else {
            throw new CertificateException("Unknown ML-KEM group id.");
        }
        this.namedGroup = groupId;
    }

    public void generateKeyPair() throws KemException {
        byte[][] keys = MlKemCodec.generateKeyPair(this.paramSize);
        decapsulationKey = keys[0];
        encapsulationKey = keys[1];
    }

    /**
     * Only the decapsulation key is checked, and generateKeyPair is the only method shown that
     * sets it.
     */
    public boolean hasKeyPair() {
        return (decapsulationKey != null);
    }
}
