package WeltaTra;

/** An error of the Monday client: the service's message and code, and whether sending again after a delay may succeed. */
public class TranslationException extends ServiceException {
	// set by ExceptionFactory
	boolean retryable;
	int retryAfter = -1;

	public TranslationException(String code, String message) {
		super(code, message);
	}

	public TranslationException(String code, String message, Throwable cause) {
		super(code, message);
		initCause(cause);
	}
}
