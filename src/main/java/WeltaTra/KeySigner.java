package WeltaTra;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;

// Signs data, or verifies a signature (the data) over the updated input, with a key of a key store
abstract class KeySigner {
	// by hash algorithm id
	private static final String[] HASHES = {"SHA1", "SHA224", "SHA256", "SHA384", "SHA512", null, null, "MD5"};

	private final Provider provider;
	private final Object lock;
	private final ByteArrayOutputStream input = new ByteArrayOutputStream();
	private int hash;
	private byte[] signature;
	protected KeyStoreConfig config;
	protected Key key;
	protected byte[] data;

	// provider: null for the JDK's providers; lock: guards the signing and verifying
	KeySigner(Provider provider, Object lock) {
		this.provider = provider;
		this.lock = lock;
	}

	// The JDK signature algorithm for the hash and key
	protected abstract String algorithm();

	public void setHashAlgorithm(int hash) {
		this.hash = hash;
	}

	protected String hashName() {
		return HASHES[hash];
	}

	public void setKey(KeyStoreConfig config) {
		this.config = config;
		key = config.getKey(true);
	}

	public void setVerificationKey(KeyStoreConfig config) {
		this.config = config;
		key = config.getKey(false);
	}

	public void update(byte[] bytes) {
		input.writeBytes(bytes);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void sign() {
		synchronized (lock) {
			try {
				Signature s = newSignature();
				s.initSign((PrivateKey) key);
				s.update(data);
				signature = s.sign();
			} catch (GeneralSecurityException e) {
				throw new CertificateException("Failed to sign: " + CertificateException.describe(e));
			}
		}
	}

	public boolean verify() {
		synchronized (lock) {
			try {
				Signature s = newSignature();
				s.initVerify((PublicKey) key);
				s.update(input.toByteArray());
				return s.verify(data);
			} catch (GeneralSecurityException e) {
				throw new CertificateException("Failed to verify: " + CertificateException.describe(e));
			}
		}
	}

	private Signature newSignature() throws GeneralSecurityException {
		return provider == null ? Signature.getInstance(algorithm()) : Signature.getInstance(algorithm(), provider);
	}
}
