/*
 * Copies a DOM attribute's qualified name, local name, namespace and value into fields, so they
 * can be read without the DOM; a missing namespace URI is stored as an empty string.
 */
package WeltaTra;

import org.w3c.dom.Attr;

class XmlAttribute {
	private final String name;
	private final String localName;
	private final String namespace;
	private final String value;

	XmlAttribute(Attr attr) {
		name = attr.getName();
		localName = attr.getLocalName();
		namespace = attr.getNamespaceURI() == null ? "" : attr.getNamespaceURI();
		value = attr.getValue();
	}

	// name: the qualified name, as written in the document
	public boolean matches(String name) {
		// Compares the prefixed name exactly and case-sensitively, so xml:lang does not match
		// lang.
		return this.name.equals(name);
	}

	public String getLocalName() {
		return localName;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getValue() {
		return value;
	}
}
