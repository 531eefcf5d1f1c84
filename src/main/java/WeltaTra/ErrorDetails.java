package WeltaTra;

/** Builds an error from a message pattern ({0}, {1}, ...), its arguments and a code. */
class ErrorDetails {
	private final String message;
	private String code;

	private ErrorDetails(String message) {
		this.message = message;
	}

	public static ErrorDetails of(String pattern, Object... args) {
		return new ErrorDetails(Messages.format(pattern, args));
	}

	public ErrorDetails withCode(int code) {
		this.code = String.valueOf(code);
		return this;
	}

	public TranslationException build() {
		return new TranslationException(code, message);
	}
}
