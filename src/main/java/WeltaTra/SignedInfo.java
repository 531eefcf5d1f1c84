package WeltaTra;

import java.util.Vector;

// The SignedInfo of an XML Signature, built from its references
class SignedInfo {
	static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

	private String xml;

	// prefixed: the elements are written as ds:...; declareNamespace: the element declares the namespace
	public void build(Vector references, boolean prefixed, boolean declareNamespace) {
		String p = prefixed ? "ds:" : "";
		StringBuilder sb = new StringBuilder("<" + p + "SignedInfo");
		if (declareNamespace)
			sb.append(prefixed ? " xmlns:ds=\"" : " xmlns=\"").append(DSIG).append('"');
		sb.append('>');
		try {
			for (Object ref : references)
				((XmlReference) ref).appendTo(sb, p);
		} catch (DigestException e) {
			throw new CertificateException(e.getMessage());
		}
		xml = sb.append("</").append(p).append("SignedInfo>").toString();
	}

	public String toString() {
		return xml;
	}
}
