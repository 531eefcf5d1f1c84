package WeltaTra;

// XML text that is written, then read back by toBytes from the read mark
class XmlOutput {
	private final StringBuilder text = new StringBuilder();
	private int mark;

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	public void write(String s) {
		text.append(s);
	}

	public void setText(String s) {
		text.setLength(0);
		text.append(s);
		mark = 0;
	}

	// Reads the whole text again
	public void reset() {
		mark = 0;
	}

	// The text not read yet, as UTF-8
	public byte[] toBytes() {
		byte[] bytes = TextUtil.toBytes(text.substring(mark));
		mark = text.length();
		return bytes;
	}
}
