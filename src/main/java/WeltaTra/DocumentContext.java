package WeltaTra;

// The document a signature belongs to: its text and the content its reference URIs point at
interface DocumentContext {
	default String toText(byte[] bytes) {
		return TextUtil.asString(bytes);
	}

	byte[] resolve(String uri);
}
