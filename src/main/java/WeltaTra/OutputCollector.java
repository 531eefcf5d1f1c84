package WeltaTra;

import java.io.StringWriter;

// Collects the text an encoder or decoder writes
class OutputCollector extends StringWriter {
	public String getText() {
		return toString();
	}
}
