/*
 * init must be called before anything else: it fixes the algorithm, sets up the JCE cipher with a
 * fresh random IV and starts the cipher value with that IV. setInput or read then feed the data,
 * and finish completes the cipher, builds the XML and keeps its UTF-8 bytes for getBytes. keyName
 * and lineBreaks are read only by finish, so they must be set before it runs.
 */
package WeltaTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Encrypts text or a stream into an XML Encryption EncryptedData element
class XmlCipher {
	/**
	 * The position in this array is the algorithm id that getAlgorithmId returns and init takes;
	 * reordering the entries changes the ids.
	 */
	private static final String[] METHODS = {
		"http://www.w3.org/2001/04/xmlenc#aes128-cbc",
		"http://www.w3.org/2001/04/xmlenc#aes192-cbc",
		"http://www.w3.org/2001/04/xmlenc#aes256-cbc",
		"http://www.w3.org/2009/xmlenc11#aes128-gcm",
		"http://www.w3.org/2009/xmlenc11#aes192-gcm",
		"http://www.w3.org/2009/xmlenc11#aes256-gcm",
		"http://www.w3.org/2001/04/xmlenc#tripledes-cbc",
		"http://www.w3.org/2001/04/xmlenc#des-cbc"};
	private static final SecureRandom RANDOM = new SecureRandom();

	protected Cipher cipher;
	protected String keyName;
	protected boolean lineBreaks;
	private String method;
	private final ByteArrayOutputStream cipherValue = new ByteArrayOutputStream();
	private byte[] bytes;

	/**
	 * The lookup ignores case, so a URI ending in #AES256-GCM gives 5.
	 */
	public int getAlgorithmId(String method) {
		for (int i = 0; i < METHODS.length; i++)
			if (METHODS[i].equalsIgnoreCase(method))
				return i;
		throw new CertificateException("Not implemented for:" + method);
	}

	// key null: a random key of the method's length is made and written to xo in Base64
	public void init(byte[] key, XmlOutput xo, int algorithm) {
		method = METHODS[algorithm];
		if (key == null) {
			key = new byte[XmlSecUtils.getKeyLength(method)];
			RANDOM.nextBytes(key);
			xo.write(TextUtil.encodeBase64String(key));
		}
		// The JCE name comes from the URI fragment: #aes gives AES, #tripledes gives DESede, and
		// anything else gives DES.
		String name = method.contains("#aes") ? "AES" : method.contains("#tripledes") ? "DESede" : "DES";
		boolean gcm = method.endsWith("-gcm");
		// A GCM nonce is 12 bytes. CBC needs an IV of one block: 16 bytes for AES, 8 for DES and
		// DESede.
		byte[] iv = new byte[gcm ? 12 : name.equals("AES") ? 16 : 8];
		RANDOM.nextBytes(iv);
		try {
			cipher = Cipher.getInstance(name + (gcm ? "/GCM/NoPadding" : "/CBC/PKCS5Padding"));
			// GCM is set up with a 128-bit tag, which doFinal appends to the ciphertext.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, name),
				gcm ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv));
		} catch (GeneralSecurityException e) {
			throw new CertificateException("Failed to initialize the cipher: " + CertificateException.describe(e));
		}
		// The cipher value starts with the IV
		cipherValue.reset();
		// The reset clears the output of an earlier run, so that an init on the same object starts
		// a new cipher value.
		cipherValue.writeBytes(iv);
	}

	public void setInput(String text) {
		// update can return null while a block is incomplete; append skips that case.
		append(cipher.update(TextUtil.toBytes(text)));
	}

	protected void read(InputStream in) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		// Reads until end of stream, passing each chunk through the cipher.
		while ((len = in.read(buffer)) > 0)
			append(cipher.update(buffer, 0, len));
	}

	private void append(byte[] part) {
		if (part != null)
			cipherValue.writeBytes(part);
	}

	public void finish() {
		try {
			// doFinal writes the last padded block for CBC, or the tag for GCM.
			append(cipher.doFinal());
		} catch (GeneralSecurityException e) {
			throw new CertificateException("Failed to encrypt: " + CertificateException.describe(e));
		}
		StringBuilder xml = new StringBuilder("<xenc:EncryptedData xmlns:xenc=\"http://www.w3.org/2001/04/xmlenc#\">");
		xml.append("<xenc:EncryptionMethod Algorithm=\"").append(method).append("\"/>");
		// A KeyInfo naming the key is written only when keyName is non-empty.
		if (!TextUtil.isEmpty(keyName))
			xml.append("<ds:KeyInfo xmlns:ds=\"").append(SignedInfo.DSIG).append("\"><ds:KeyName>")
				.append(XmlOutput.escape(keyName)).append("</ds:KeyName></ds:KeyInfo>");
		xml.append("<xenc:CipherData><xenc:CipherValue>")
			.append(TextUtil.asString(TextUtil.encodeBase64(cipherValue.toByteArray(), lineBreaks)))
			.append("</xenc:CipherValue></xenc:CipherData></xenc:EncryptedData>");
		bytes = TextUtil.toBytes(xml.toString());
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * init must have run first; the whole EncryptedData element is written to out in one call.
	 */
	public void process(InputStream in, OutputStream out) throws IOException {
		read(in);
		finish();
		out.write(bytes);
	}
}
