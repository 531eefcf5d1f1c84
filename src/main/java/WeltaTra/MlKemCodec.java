/*
 * Generates ML-KEM key pairs, encapsulates a fresh shared secret to an encapsulation key, and
 * recovers that secret from a ciphertext with the decapsulation key, all drawing on one shared
 * SecureRandom. No parameter set travels with a key: encapsulate and decapsulate derive k from the
 * key's byte length, and params maps k to the BouncyCastle parameters or throws KemException.
 */
package WeltaTra;

import java.security.SecureRandom;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.SecretWithEncapsulation;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMExtractor;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMGenerator;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyGenerationParameters;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyPairGenerator;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters;

// ML-KEM (FIPS 203) through BouncyCastle; keys and ciphertexts are their standard encodings.
class MlKemCodec {
    private static final SecureRandom RANDOM = new SecureRandom();

    // returns { decapsulation key, encapsulation key }
    static byte[][] generateKeyPair(int paramSize) throws KemException {
        MLKEMKeyPairGenerator generator = new MLKEMKeyPairGenerator();
        // paramSize is the nominal size. 512, 768 and 1024 divide by 256 into k = 2, 3 and 4; any
        // other value yields k = 0 and therefore KemException.
        generator.init(new MLKEMKeyGenerationParameters(RANDOM, params(paramSize % 256 == 0 ? paramSize / 256 : 0)));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        return new byte[][] {
            ((MLKEMPrivateKeyParameters) pair.getPrivate()).getEncoded(),
            ((MLKEMPublicKeyParameters) pair.getPublic()).getEncoded() };
    }

    // returns { ciphertext, shared secret }
    static byte[][] encapsulate(byte[] encapsulationKey) throws KemException {
        // an encapsulation key is 384 k + 32 bytes
        MLKEMParameters params = params(rank(encapsulationKey.length, 384, 32));
        SecretWithEncapsulation kem = new MLKEMGenerator(RANDOM).generateEncapsulated(
            new MLKEMPublicKeyParameters(params, encapsulationKey));
        return new byte[][] { kem.getEncapsulation(), kem.getSecret() };
    }

    static byte[] decapsulate(byte[] decapsulationKey, byte[] ciphertext) throws KemException {
        // a decapsulation key is 768 k + 96 bytes
        MLKEMParameters params = params(rank(decapsulationKey.length, 768, 96));
        return new MLKEMExtractor(new MLKEMPrivateKeyParameters(params, decapsulationKey)).extractSecret(ciphertext);
    }

    /**
     * Solves length = perRank * k + extra for k, giving 0 when the length does not fit. A
     * 1184-byte encapsulation key gives (1184 - 32) / 384 = 3, ML-KEM-768, and a 2400-byte
     * decapsulation key gives (2400 - 96) / 768 = 3.
     */
    private static int rank(int length, int perRank, int extra) {
        return (length - extra) % perRank == 0 ? (length - extra) / perRank : 0;
    }

    // k = 2, 3, 4: ML-KEM-512, -768, -1024
    private static MLKEMParameters params(int k) throws KemException {
        switch (k) {
            case 2: return MLKEMParameters.ml_kem_512;
            case 3: return MLKEMParameters.ml_kem_768;
            case 4: return MLKEMParameters.ml_kem_1024;
            default: throw new KemException("Unknown ML-KEM parameter size.");
        }
    }
}
