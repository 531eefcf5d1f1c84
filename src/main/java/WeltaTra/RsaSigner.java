/*
 * Signs data with an RSA key through KeySigner. Detached mode yields a Base64 signature of the
 * data. Attached mode parses the data as XML and inserts an enveloped XML Signature whose KeyInfo
 * carries the given certificate. The attached flag, the certificate and the canonicalization
 * algorithm must be set before finish, which stores its result for getOutput.
 */
package WeltaTra;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.util.List;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class RsaSigner extends KeySigner {
	private boolean attached;
	private String certificate;
	private String algorithm;
	private String output;

	public RsaSigner(Provider provider, Object lock) {
		super(provider, lock);
	}

	/**
	 * This is the JCA signature name; for example, a hash name of SHA256 gives SHA256withRSA.
	 */
	protected String algorithm() {
		return hashName() + "withRSA";
	}

	// attached: the signature is put into the signed document (an enveloped XML Signature)
	public void setAttached(boolean attached) {
		this.attached = attached;
	}

	// The Base64 X.509 certificate written into the KeyInfo of an attached signature
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	// The canonicalization method of an attached signature
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	// The signed document, or the Base64 signature of the data when not attached
	public String getOutput() {
		return output;
	}

	public void finish() {
		if (!attached) {
			sign();
			output = TextUtil.encodeBase64String(getSignature());
			return;
		}
		// SHA-1 maps to the standard XML Signature URIs. Otherwise sha256 gives an rsa-sha256
		// signature URI in the xmldsig-more namespace with an xmlenc digest URI, while sha384
		// takes both URIs from xmldsig-more.
		String hash = hashName().toLowerCase();
		String signatureUri = hash.equals("sha1") ? SignatureMethod.RSA_SHA1 : "http://www.w3.org/2001/04/xmldsig-more#rsa-" + hash;
		String digestUri = hash.equals("sha1") ? DigestMethod.SHA1
			: (hash.matches("sha256|sha512") ? "http://www.w3.org/2001/04/xmlenc#" : "http://www.w3.org/2001/04/xmldsig-more#") + hash;
		try {
			Document doc = XmlElement.document(new InputSource(new ByteArrayInputStream(data)));
			XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
			// The empty URI references the whole document, and the enveloped transform keeps the
			// signature element out of its own digest.
			Reference reference = factory.newReference("", factory.newDigestMethod(digestUri, null),
				List.of(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
			KeyInfoFactory keyInfo = factory.getKeyInfoFactory();
			Object cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(TextUtil.fromBase64(certificate)));
			// The key is cast to PrivateKey, and the Signature element is appended under the
			// document's root element.
			factory.newXMLSignature(
				factory.newSignedInfo(factory.newCanonicalizationMethod(algorithm, (C14NMethodParameterSpec) null),
					factory.newSignatureMethod(signatureUri, null), List.of(reference)),
				keyInfo.newKeyInfo(List.of(keyInfo.newX509Data(List.of(cert)))))
				.sign(new DOMSignContext((PrivateKey) key, doc.getDocumentElement()));
			StringWriter out = new StringWriter();
			// An identity transformer serializes the signed DOM back to text.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			output = out.toString();
		} catch (Exception e) {
			// Failures in parsing, certificate decoding or signing all surface as a
			// CertificateException that describes the cause.
			throw new CertificateException("Failed to sign the document: " + CertificateException.describe(e));
		}
	}
}
