package WeltaTra;

/** Errors of wrong settings, coded by what is wrong. */
class ErrorMessages {
	public static TranslationException invalidConnection(String message) {
		return new TranslationException("InvalidConnection", message);
	}

	public static TranslationException invalidValue(String message) {
		return new TranslationException("InvalidValue", message);
	}
}
