package WeltaTra;

import java.io.IOException;
import java.io.InputStream;

class XmlEncryptor extends XmlCipher {
	// Writes the key as XML carries it: the Base64 of its UTF-8 bytes
	public void encodeTo(String key, OutputCollector out) {
		out.write(TextUtil.encodeBase64String(TextUtil.toBytes(key)));
	}

	// Writes a PEM certificate or key as its bare Base64 body
	public void encodeKeyTo(String pem, OutputCollector out) {
		out.write(pem.replaceAll("-----[^-]*-----|\\s", ""));
	}

	// innerBase64: break the cipher value into lines; embedded: write the key name into a KeyInfo;
	// aad: authenticate the key name with the cipher text (GCM methods)
	public void setOptions(String key, String algorithm, boolean innerBase64, boolean embedded, String keyName, boolean aad) {
		init(TextUtil.fromBase64(key), null, getAlgorithmId(algorithm));
		lineBreaks = innerBase64;
		if (embedded)
			this.keyName = keyName;
		if (aad)
			cipher.updateAAD(TextUtil.toBytes(keyName));
	}

	// last: the text ends the input
	public void setString(String text, boolean last) {
		setInput(text);
		if (last)
			finish();
	}

	public void setInputStream(InputStream in) {
		try {
			read(in);
		} catch (IOException e) {
			throw new CertificateException(1224, "An I/O exception has occurred: " + CertificateException.describe(e));
		}
		finish();
	}

	public String getResult() {
		return TextUtil.asString(getBytes());
	}
}
