package WeltaTra;

/** Makes the client's errors and keeps their retry marks: whether to retry, and after how many seconds (-1: not said). */
class ExceptionFactory {
	public static TranslationException wrap(Exception e) {
		if (e instanceof TranslationException) {
			return (TranslationException) e;
		}
		String code = e instanceof ServiceException ? ((ServiceException) e).getCode() : null;
		return new TranslationException(code, StringUtils.getMessage(e), e);
	}

	public static TranslationException retryable(String message, TranslationException cause) {
		TranslationException ex = new TranslationException(cause.getCode(), message, cause);
		ex.retryable = true;
		return ex;
	}

	public static boolean isRetryable(TranslationException ex) {
		return ex.retryable;
	}

	public static void setRetryAfter(TranslationException ex, int seconds) {
		ex.retryAfter = seconds;
	}

	public static int getRetryAfter(TranslationException ex) {
		return ex.retryAfter;
	}
}
