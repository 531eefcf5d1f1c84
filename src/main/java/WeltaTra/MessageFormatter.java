package WeltaTra;

/** The name some files give ErrorDetails. */
class MessageFormatter extends ErrorDetails {
	MessageFormatter(String message) {
		super(message);
	}
}
