package WeltaTra;

/** The name some files give ErrorDetails. */
class MessageBuilder extends ErrorDetails {
	MessageBuilder(String message) {
		super(message);
	}
}
