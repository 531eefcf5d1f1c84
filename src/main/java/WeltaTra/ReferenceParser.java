package WeltaTra;

import java.util.Vector;

class ReferenceParser {
	// Adds an XmlReference for each Reference of the SignedInfo text
	public static void parse(Vector references, String signedInfo) {
		XmlElement root = XmlElement.parse(signedInfo);
		for (Object o : XmlSecUtils.findElements(root, "Reference", SignedInfo.DSIG)) {
			XmlElement ref = (XmlElement) o;
			references.add(new XmlReference(XmlSecUtils.getAttributeValue(ref, "URI"),
				XmlSecUtils.findAttributeValue(ref, "DigestMethod", SignedInfo.DSIG, "Algorithm")));
		}
	}
}
