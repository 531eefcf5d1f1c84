package WeltaTra;

/** Builds an error from a message pattern ({0}, {1}, ...), its arguments and a code. */
class ErrorDetails {
	private final String message;
	private String code;

	ErrorDetails(String message) {
		this.message = message;
	}

	public static ErrorDetails of(String pattern, Object... args) {
		return new ErrorDetails(Messages.format(pattern, args));
	}

	public ErrorDetails withCode(int code) {
		this.code = String.valueOf(code);
		return this;
	}

	/** The key of the message in the driver's texts; the error's code when it has no number. */
	public ErrorDetails withKey(String key, Object... args) {
		if (code == null)
			code = key;
		return this;
	}

	/** The area of the error; its SQLState is the error's code when it has no other. */
	public ErrorDetails forDialect(DialectType dialect) {
		if (code == null)
			code = dialect.getSqlState();
		return this;
	}

	public ErrorDetails type(DialectType dialect) {
		return forDialect(dialect);
	}

	public TranslationException build() {
		return new TranslationException(code, message);
	}
}
