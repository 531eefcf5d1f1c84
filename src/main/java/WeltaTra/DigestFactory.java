package WeltaTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DigestFactory {
	// name: a JDK digest name, with or without its dash (MD5, SHA1, SHA-256, SHA512, SHA3-256, ...)
	public static Digest create(String name) throws DigestException {
		try {
			// SHA3 followed by three digits gets its dash, so SHA3256 becomes SHA3-256.
			return new Digest(MessageDigest.getInstance(name.replaceFirst("(?i)^SHA3(?=\\d{3})", "SHA3-")));
		} catch (NoSuchAlgorithmException e) {
			throw new DigestException("Unsupported digest algorithm: " + name);
		}
	}
}
