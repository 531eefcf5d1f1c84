package WeltaTra;

/** The name some files give ErrorDetails. */
class MessageFormatter extends ErrorDetails {
	MessageFormatter(String message) {
		super(message);
	}

	/** The driver's error of the message. */
	static DbException error(String message) {
		return ErrorFactory.create(DialectType.SQL, message);
	}
}
