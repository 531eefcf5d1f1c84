package WeltaTra;

/** The name some files give ErrorDetails; it also makes the driver's errors and texts of message patterns. */
class MessageFormatter extends ErrorDetails {
	MessageFormatter(String message) {
		super(message);
	}

	/** The driver's error of the message. */
	static DbException error(String message) {
		return ErrorFactory.create(DialectType.SQL, message);
	}

	/** The error of the pattern ({0}, {1}, ...) filled with the arguments. */
	static DbException format(String pattern, Object... args) {
		return ErrorFactory.create(DialectType.SQL, Messages.format(pattern, args));
	}

	static String text(String message) {
		return Messages.format(message, new Object[0]);
	}

	static String formatList(String pattern, Object... args) {
		return Messages.format(pattern, args);
	}
}
