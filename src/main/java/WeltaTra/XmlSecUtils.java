/*
 * Static helpers for XML security: Base64 digests, XML encryption of strings and streams, signing
 * and verifying with RSA, ECDSA or EdDSA chosen from a signature method name, key sizes for
 * encryption method URIs, and searches for elements and attributes in a parsed tree. Each call
 * builds its own encryptor, cipher or signer, and no state is kept between calls. Signing and
 * verifying parse the method the same way: the text after '#' is split at the first '-' into a
 * type and a hash name, and the hash name selects the signer's hash setting.
 */
package WeltaTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class XmlSecUtils {

	// Digest
	//================================================================
	public static String digest(byte[] bytes, String algorithm) throws DigestException
	{
		Digest d = DigestFactory.create(algorithm);
		d.update(bytes);
		// The raw digest bytes are returned as Base64 text.
		return TextUtil.encodeBase64String(d.getResult());
	}
	
	public static String encryptXml(String xml, String algorithm, String key, String keyName, boolean innerBase64, boolean embedded) {
		// This is the seven-argument form with aad set to false.
		return encryptXml(xml, algorithm, key, keyName, innerBase64, embedded, false);
	}

	public static String encryptXml(String xml, String algorithm, String key, String keyName, boolean innerBase64, boolean embedded, boolean aad) {
		XmlEncryptor xe = new XmlEncryptor();
		OutputCollector xo = new OutputCollector();

		// The key is first encoded into XML text, and setOptions takes that text together with the
		// algorithm and flags before any input is given.
		xe.encodeTo(key, xo);

		// Now encrypt
		String keyXml = xo.getText();
		xe.setOptions(keyXml, algorithm, innerBase64, embedded, keyName, aad);

		xe.setString(xml, true);
		return xe.getResult();
	}

	public static byte[] encryptStream(String encoding, InputStream xml, String algorithm, String key, String keyName, boolean innerBase64, boolean embedded, boolean aad) {
		XmlEncryptor xe = new XmlEncryptor();
		OutputCollector xo = new OutputCollector();

		xe.encodeTo(key, xo);

		// Now encrypt
		String keyXml = xo.getText();
		xe.setOptions(keyXml, algorithm, innerBase64, embedded, keyName, aad);
		// A stream takes the place of the string, and the result text is turned into bytes with
		// the given encoding.
		xe.setInputStream(xml);
		return TextUtil.getBytes(xe.getResult(), encoding);
	}

	public static String encryptXml(String xml, String algorithm, String key, String keyName, boolean aad) {
		// Both innerBase64 and embedded default to true here and in the four-argument form.
		return encryptXml(xml, algorithm, key, keyName, true, true, aad);
	}

	public static String encryptXml(String xml, String algorithm, String key, String keyName) {
		return encryptXml(xml, algorithm, key, keyName, true, true, false);
	}

	// Digital Signature
	//================================================================
	public static void verifySignature(String signatureBase64, KeyStoreConfig config, String method, String signedText, String hashName) {
		// The signature arrives as Base64 and is decoded, while the signed text is used as plain
		// bytes.
		byte[] signature = TextUtil.fromBase64(signatureBase64);
		byte[] signInput = TextUtil.toBytes(signedText);
		// For a method ending in #rsa-sha256 the type is rsa and the hash is sha256. Without a '#'
		// the whole string is parsed. The part that is parsed must contain '-', since otherwise
		// substring receives -1 and throws.
		String uri = method.substring(method.indexOf('#') + 1);
		String type = uri.substring(0, uri.indexOf('-'));
		String hash = uri.substring(uri.indexOf('-') + 1);
		// A non-empty hashName is decoded and replaces the hash taken from the method.
		if (!TextUtil.isEmpty(hashName)) {
			XmlDecoder decoder = new XmlDecoder();
			OutputCollector output = new OutputCollector();
			decoder.decodeTo(hashName, output);
			hash = output.getText();
		}

		if (type.equals("rsa")) {
			RsaSigner rsa = createRsaSigner(hash);
			rsa.setVerificationKey(config);

			// The signed bytes go in through update and the signature through setData; a false
			// result from verify becomes a CertificateException.
			rsa.update(signInput);

			rsa.setData(signature);
			if (!rsa.verify())
			{
				throw new CertificateException("Failed to verify signature using SignerCert.");
			}
		}
		else if (type.equals("ecdsa")) {
			EcdsaSigner ecdsa = createEcdsaSigner(hash);
			ecdsa.setVerificationKey(config);
			ecdsa.update(signInput);
			ecdsa.setData(signature);
			if (!ecdsa.verify())
			{
				throw new CertificateException("Failed to verify signature using SignerCert.");
			}
		}
		else if (type.equals("eddsa")) {
			// The EdDSA names ed25519 and ed448 are replaced by SHA256 before the signer is built,
			// and the key store settings are copied with UseInternalSecurityAPI=true as the extra
			// option; any other hash passes through unchanged.
			if (TextUtil.equalsIgnoreCase("ed25519", hash)
				|| TextUtil.equalsIgnoreCase("ed448", hash)) {
				hash = "SHA256";
			}
			EcdsaSigner eddsa = createEcdsaSigner(hash);
			KeyStoreConfig newConfig = new KeyStoreConfig(
				config.getStoreType(),
				config.getStoreName(),
				config.getStoreLocation(),
				config.getStorePassword(),
				"UseInternalSecurityAPI=true");
			eddsa.setVerificationKey(newConfig);
			eddsa.update(signInput);
			eddsa.setData(signature);
			if (!eddsa.verify())
			{
				throw new CertificateException("Failed to verify signature using SignerCert.");
			}
		}
		else
		{
			// Types other than rsa, ecdsa and eddsa, compared case-sensitively, are rejected.
			throw new CertificateException("Not supported for:" + method);
		}
	}

	public static String sign(String toBeSigned, KeyStoreConfig config, String method, String hashName) {
		String uri = method.substring(method.indexOf('#') + 1);
		String type = uri.substring(0, uri.indexOf('-'));
		String hash = uri.substring(uri.indexOf('-') + 1);
		if (!TextUtil.isEmpty(hashName)) {
			XmlDecoder decoder = new XmlDecoder();
			OutputCollector output = new OutputCollector();
			decoder.decodeTo(hashName, output);
			hash = output.getText();
		}

		if (type.equals("rsa")) {
			RsaSigner rsa = createRsaSigner(hash);

			// Unlike verifySignature, the input here is Base64 text that is decoded before
			// signing, and the signature is returned as Base64.
			byte[] bytes = TextUtil.fromBase64(toBeSigned);
			rsa.setKey(config);
			rsa.setData(bytes);
			rsa.sign();
			return TextUtil.asString(
				TextUtil.encodeBase64(rsa.getSignature(), false));
		}
		if (type.equals("ecdsa")) {
			EcdsaSigner ecdsa = createEcdsaSigner(hash);
			
			byte[] bytes = TextUtil.fromBase64(toBeSigned);
			ecdsa.setKey(config);
			ecdsa.setData(bytes);
			ecdsa.sign();
			return TextUtil.asString(
				TextUtil.encodeBase64(ecdsa.getSignature(), false));
		}
		if (type.equals("eddsa")) {
			// As in verifySignature, the EdDSA curve names become SHA256 and the copied settings
			// carry UseInternalSecurityAPI=true.
			if (TextUtil.equalsIgnoreCase("ed25519", hash)
				|| TextUtil.equalsIgnoreCase("ed448", hash)) {
				hash = "SHA256";
			}
			EcdsaSigner eddsa = createEcdsaSigner(hash);
			
			byte[] bytes = TextUtil.fromBase64(toBeSigned);
			KeyStoreConfig newConfig = new KeyStoreConfig(
				config.getStoreType(),
				config.getStoreName(),
				config.getStoreLocation(),
				config.getStorePassword(),
				"UseInternalSecurityAPI=true");
			eddsa.setKey(newConfig);
			eddsa.setData(bytes);
			eddsa.sign();
			return TextUtil.asString(
				TextUtil.encodeBase64(eddsa.getSignature(), false));
		}
		// This is reached only when the type matched none of the three branches.
		throw new CertificateException("Not support signature method:" + method);
	}

	// Helpers
	//================================================================

	private static RsaSigner createRsaSigner(String hash) {
		RsaSigner rsa = new RsaSigner(null, new Object());
		// The hash name is lower-cased and matched by suffix, so both sha256 and any longer name
		// ending in sha256 select 2. An empty name gets the same setting as sha1, and any other
		// unknown name throws.
		hash = hash.toLowerCase();

		if (hash.endsWith("sha256"))
			rsa.setHashAlgorithm(2);
		else if (hash.endsWith("sha384"))
			rsa.setHashAlgorithm(3);
		else if (hash.endsWith("sha512"))
			rsa.setHashAlgorithm(4);
		else if (hash.endsWith("sha1"))
			rsa.setHashAlgorithm(0);
		else if (hash.endsWith("sha224"))
			rsa.setHashAlgorithm(1);
		else if (hash.endsWith("md5"))
			rsa.setHashAlgorithm(7);
		else if (!TextUtil.isEmpty(hash))
			throw new CertificateException("Unsupported RSA hash algorithm: " + hash);
		else
			rsa.setHashAlgorithm(0);
		return rsa;
	}

	private static EcdsaSigner createEcdsaSigner(String hash) {
		EcdsaSigner ecdsaSigner = new EcdsaSigner(null, new Object());
		// The suffix mapping is the same as in createRsaSigner, with its own message for an
		// unknown name.
		hash = hash.toLowerCase();

		if (hash.endsWith("sha256"))
		{
			ecdsaSigner.setHashAlgorithm(2);
		}
		else if (hash.endsWith("sha384"))
		{
			ecdsaSigner.setHashAlgorithm(3);
		}
		else if (hash.endsWith("sha512"))
		{
			ecdsaSigner.setHashAlgorithm(4);
		}
		else if (hash.endsWith("sha1"))
		{
			ecdsaSigner.setHashAlgorithm(0);
		}
		else if (hash.endsWith("sha224"))
		{
			ecdsaSigner.setHashAlgorithm(1);
		}
		else if (hash.endsWith("md5"))
		{
			ecdsaSigner.setHashAlgorithm(7);
		}
		else if (!TextUtil.isEmpty(hash))
		{
			throw new CertificateException("Unsupported algorithm: " + hash);
		}
		else
		{
			ecdsaSigner.setHashAlgorithm(0);
		}

		return ecdsaSigner;
	}

	public static byte[] encryptBytes(String original, String method, XmlOutput xo) {
		XmlCipher xc = new XmlCipher();
		// The cipher looks up its own algorithm id from the method name before init.
		xc.init(null, xo, xc.getAlgorithmId(method));
		xc.setInput(original);
		xc.finish();
		return xc.getBytes();
	}

	public static void encryptStreamTo(InputStream in, OutputStream out, String method, XmlOutput xo) throws IOException {
		XmlCipher xc = new XmlCipher();
		xc.init(null, xo, xc.getAlgorithmId(method));
		// process reads from in and writes the encrypted data to out in a single call.
		xc.process(in, out);
	}

	public static int getKeyLength(String method) {
		// Returns the key size in bytes for known method URIs, compared ignoring case: AES-256 CBC
		// or GCM gives 32, AES-128 gives 16, AES-192 and Triple DES give 24, and DES gives 8; any
		// other URI throws.
		if (method.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#aes256-cbc")
			|| method.equalsIgnoreCase("http://www.w3.org/2009/xmlenc11#aes256-gcm")) {
			return 256 / 8;
		} else if (method.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#aes128-cbc")
			|| method.equalsIgnoreCase("http://www.w3.org/2009/xmlenc11#aes128-gcm")) {
			return 128 / 8;
		} else if (method.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#aes192-cbc")
			|| method.equalsIgnoreCase("http://www.w3.org/2009/xmlenc11#aes192-gcm")) {
			return 192 / 8;
		} else if (method.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#tripledes-cbc")) {
			return 192 / 8;
		} else if (method.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#des-cbc")) {
			return 64 / 8;
		} else
			throw new CertificateException("Not implemented for:" + method);
	}

	public static void signDocument(String xml, String signAlgorithm, KeyStoreConfig config, String embeddedValue, String canonAlgorithm, XmlOutput xo) {
		XmlOutput canon = new XmlOutput();
		// signAlgorithm is passed as the hash name, so a full method URI works as long as it ends
		// in a known hash such as sha256.
		RsaSigner rsa = createRsaSigner(signAlgorithm);
		// The signature is attached only when embeddedValue is given, with the value encoded as
		// certificate text and canonAlgorithm set; otherwise canonAlgorithm is not used.
		if (!TextUtil.isEmpty(embeddedValue)) {
			rsa.setAttached(true);
			OutputCollector out = new OutputCollector();
			XmlEncryptor xe = new XmlEncryptor();
			xe.encodeKeyTo(embeddedValue, out);
			rsa.setCertificate(out.getText());
			rsa.setAlgorithm(canonAlgorithm);
		}

		// The XML is loaded into a fresh XmlOutput, and its bytes become the data to sign.
		canon.setText(xml);
		canon.reset();
		rsa.setData(canon.toBytes());

		rsa.setKey(config);
		// The key is set after the data, and the signed output is written to xo only after finish.
		rsa.finish();
		xo.write(rsa.getOutput());
	}

	public static Vector findElements(XmlElement root, String tagName, String xmlns) {
		// Depth-first search that uses xmlNodes as a stack. Children are pushed last to first, so
		// the first child is popped first and matches come out in document order. The root itself
		// can match. A matching element's children are not searched, so a match nested inside
		// another match is not returned.
		Vector result = new Vector();
		Vector xmlNodes = new Vector();

		xmlNodes.add(root);

		while (xmlNodes.size() > 0) {
			XmlElement cur = (XmlElement) xmlNodes.get(xmlNodes.size() - 1);
			xmlNodes.removeElementAt(xmlNodes.size() - 1);

			// The local name and the namespace are both compared case-sensitively, and
			// getNamespace must not return null here.
			if (cur.getLocalName().equals(tagName)
				&& (cur.getNamespace()).equals(xmlns))
				result.add(cur);
			else {
				for (int i = cur.getChildCount() - 1; i >= 0; --i) {
					xmlNodes.add(cur.getChild(i));
				}
			}
		}

		return result;
	}

	public static XmlElement findFirstElement(XmlElement root, String tagName, String xmlns) {
		Vector res = findElements(root, tagName, xmlns);
		if (res.size() == 0)
			return null;
		return (XmlElement) res.get(0);
	}

	public static String findElementText(XmlElement root, String tagName, String xmlns) {
		Vector res = findElements(root, tagName, xmlns);
		// Text is returned only when exactly one element matches; zero or several matches give an
		// empty string.
		if (res.size() == 1)
			return ((XmlElement) res.get(0)).getText();
		return "";
	}

	public static String getAttributeValue(XmlElement xmlNode, String attr) {
		// Every child of the node is cast to XmlAttribute, so all of the node's children must be
		// attributes; when none matches, an empty string is returned.
		Vector attributes = xmlNode.children;
		for (int i = 0; i < attributes.size(); i++) {
			XmlAttribute attribute = (XmlAttribute) attributes.get(i);
			if (attribute.matches(attr))
				return attribute.getValue();
		}
		return "";
	}

	public static String findAttributeValue(XmlElement root, String tagName, String xmlns, String attributeName) {
		Vector res = findElements(root, tagName, xmlns);
		// As in findElementText, zero or several matches give an empty string.
		if (res.size() == 1)
			return getAttributeValue((XmlElement) res.get(0), attributeName);
		return "";
	}

	public static String getNodeValue(XmlElement xmlNode, String node, String xmlns) {
		Vector attributes = xmlNode.children;
		for (int i = 0; i < attributes.size(); i++) {
			XmlAttribute attribute = (XmlAttribute) attributes.get(i);
			// Matches by namespace and local name, rather than by the single name that
			// getAttributeValue passes to matches.
			if ((attribute.getNamespace()).equals(xmlns)
				&& attribute.getLocalName().equals(node))
				return attribute.getValue();
		}
		return "";
	}

	// Others
	//================================================================
	public static String generateId() {
		String str = TextUtil.randomString();
		// The random text gets a leading underscore.
		str = "_" + str;
		return str;
	}

	public static void copyStream(InputStream in, ArrayUtil dst) throws CertificateException {
		// Copies in 4 KB blocks until read returns 0 or -1; an I/O failure is rethrown as a
		// CertificateException with code 1224.
		byte[] buffer = new byte[1024 * 4];
		int len = 0;
		try {
			while ((len = in.read(buffer)) > 0)
				dst.write(buffer, 0, len);

		} catch (IOException e) {
			throw new CertificateException(1224,
				"An I/O exception has occurred: " + CertificateException
					.describe(e));
		}

	}

	public static boolean processDocument(SignatureDocument doc, byte[] signInfo, DocumentContext dc) {
		String signedInfoText = dc.toText(signInfo);
		Vector references = new Vector();
		// Reference entries are parsed from the SignedInfo text, and each one gets its content
		// from the context by URI before the SignedInfo is built.
		ReferenceParser.parse(references, signedInfoText);

		for (int i = 0; i < references.size(); i++) {
			XmlReference ref = (XmlReference) references.elementAt(i);
			ref.setValue(dc.resolve(ref.getUri()));
		}

		SignedInfo value = new SignedInfo();
		value.build(references, true, false);
		doc.setSignature(value);
		// The result is always true, so failures can surface only as exceptions.
		return true;
	}
}
