package WeltaTra;

class XmlDecoder {
	// Writes the text with its character and entity references resolved
	public void decodeTo(String text, OutputCollector out) {
		out.write(XmlElement.parse("<v>" + text + "</v>").getText());
	}
}
