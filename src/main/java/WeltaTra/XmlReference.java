package WeltaTra;

// A Reference of an XML Signature: a URI, its digest method and the content it resolves to
class XmlReference {
	private final String uri;
	private final String digestMethod;
	private byte[] value;

	XmlReference(String uri, String digestMethod) {
		this.uri = uri;
		this.digestMethod = digestMethod;
	}

	public String getUri() {
		return uri;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	// Writes the Reference element with the digest of the value; p is the element prefix
	void appendTo(StringBuilder xml, String p) throws DigestException {
		// The digest algorithm is the part of digestMethod after '#', so "...#sha256" gives
		// "sha256". Without '#', indexOf gives -1 and the whole string is used.
		xml.append('<').append(p).append("Reference URI=\"").append(XmlOutput.escape(uri)).append("\">")
			.append('<').append(p).append("DigestMethod Algorithm=\"").append(XmlOutput.escape(digestMethod)).append("\"/>")
			.append('<').append(p).append("DigestValue>")
			.append(XmlSecUtils.digest(value, digestMethod.substring(digestMethod.indexOf('#') + 1)))
			.append("</").append(p).append("DigestValue></").append(p).append("Reference>");
	}
}
