package WeltaTra;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;

// A key entry of a key store file: storeType is the KeyStore type (PKCS12, JKS), storeName the
// entry's alias, storeLocation the file's path; options are Name=Value pairs split by ';'
class KeyStoreConfig {
	private final String storeType;
	private final String storeName;
	private final String storeLocation;
	private final String storePassword;
	private final boolean internalApi;

	public KeyStoreConfig(String storeType, String storeName, String storeLocation, String storePassword, String options) {
		this.storeType = storeType;
		this.storeName = storeName;
		this.storeLocation = storeLocation;
		this.storePassword = storePassword;
		boolean internal = false;
		for (String option : options.split(";"))
			internal |= option.replace(" ", "").equalsIgnoreCase("UseInternalSecurityAPI=true");
		internalApi = internal;
	}

	public String getStoreType() {
		return storeType;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreLocation() {
		return storeLocation;
	}

	public String getStorePassword() {
		return storePassword;
	}

	// UseInternalSecurityAPI: the key is used by the JDK's own signature scheme for its type
	boolean useInternalApi() {
		return internalApi;
	}

	// The entry's private key, or the public key of its certificate
	Key getKey(boolean privateKey) {
		char[] password = storePassword.toCharArray();
		try (InputStream in = new FileInputStream(storeLocation)) {
			KeyStore store = KeyStore.getInstance(storeType);
			store.load(in, password);
			Certificate cert = store.getCertificate(storeName);
			if (cert == null)
				throw new CertificateException(272, "Cannot find specified certificate.");
			return privateKey ? store.getKey(storeName, password) : cert.getPublicKey();
		} catch (IOException | GeneralSecurityException e) {
			throw new CertificateException("Cannot load the key store: " + CertificateException.describe(e));
		}
	}
}
