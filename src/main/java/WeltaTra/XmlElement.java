/*
 * Parses XML text with a namespace-aware DOM parser and copies the root into a tree of XmlElement
 * objects. Each node keeps its local name, namespace, full text content, attributes and child
 * elements. The constructor recurses over element children only, so other child nodes survive only
 * as text gathered by getTextContent. Parser and I/O failures become a CertificateException.
 */
package WeltaTra;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

// An element of a parsed XML document; children holds its attributes
class XmlElement {
	final Vector<XmlAttribute> children = new Vector<>();
	private final Vector<XmlElement> elements = new Vector<>();
	private final String localName;
	private final String namespace;
	private final String text;

	private XmlElement(Element e) {
		localName = e.getLocalName();
		namespace = e.getNamespaceURI() == null ? "" : e.getNamespaceURI();
		// getTextContent joins all descendant text, so for <a>x<b>y</b></a> the text is "xy".
		text = e.getTextContent();
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			children.add(new XmlAttribute((Attr) attributes.item(i)));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				elements.add(new XmlElement((Element) n));
	}

	public static XmlElement parse(String xml) {
		return new XmlElement(document(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	static Document document(InputSource source) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness the DOM leaves getLocalName and getNamespaceURI null,
			// and the element and attribute copies depend on them.
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(source);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new CertificateException("Failed to parse XML: " + CertificateException.describe(e));
		}
	}

	public String getLocalName() {
		return localName;
	}

	public String getNamespace() {
		return namespace;
	}

	public int getChildCount() {
		return elements.size();
	}

	public XmlElement getChild(int i) {
		return elements.get(i);
	}

	public String getText() {
		return text;
	}
}
