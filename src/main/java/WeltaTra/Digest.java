/*
 * Wraps a MessageDigest: feed bytes with update, then getResult finishes the hash and resets the
 * digest for reuse.
 */
package WeltaTra;

import java.security.MessageDigest;

class Digest {
	private final MessageDigest digest;

	Digest(MessageDigest digest) {
		this.digest = digest;
	}

	public void update(byte[] bytes) {
		digest.update(bytes);
	}

	public byte[] getResult() {
		return digest.digest();
	}
}
