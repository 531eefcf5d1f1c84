package WeltaTra;

import java.security.Provider;

class EcdsaSigner extends KeySigner {
	public EcdsaSigner(Provider provider, Object lock) {
		super(provider, lock);
	}

	// ECDSA signatures are r || s, as XML Signature writes them; with UseInternalSecurityAPI
	// the key's own scheme (EdDSA) is used and the hash is its own
	protected String algorithm() {
		return config.useInternalApi() ? key.getAlgorithm() : hashName() + "withECDSAinP1363Format";
	}
}
