package WeltaTra;

/** Errors of wrong settings, coded by what is wrong. */
class ErrorMessages {
	public static TranslationException invalidConnection(String message) {
		return new TranslationException("InvalidConnection", message);
	}

	public static TranslationException invalidValue(String message) {
		return new TranslationException("InvalidValue", message);
	}

	/** An error of a statement the driver cannot run: the pattern filled with the arguments. */
	public static TranslationException error(String pattern, Object... args) {
		return new TranslationException(null, Messages.format(pattern, args));
	}
}
