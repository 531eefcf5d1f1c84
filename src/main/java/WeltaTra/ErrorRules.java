package WeltaTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * How to read errors from a JSON answer: the paths of the message and code, which errors are worth
 * sending again (a value at the retry paths that matches a retry value, "contains" or equal) and after
 * how many seconds (the delay paths), and error values to keep as answer headers (name to paths).
 */
public class ErrorRules {
	private final String[] messagePaths;
	private final String[] codePaths;
	private final String[] retryMessagePaths;
	private final String[] retryMessages;
	private final String retryMessageMatch;
	private final String[] retryCodePaths;
	private final String[] retryCodes;
	private final String retryCodeMatch;
	private final String[] retryDelayPaths;
	private final Hashtable<String, String[]> headers;
	private TranslationException error;

	public ErrorRules(String[] messagePaths, String[] codePaths, String[] retryMessagePaths, String[] retryMessages,
			String retryMessageMatch, String[] retryCodePaths, String[] retryCodes, String retryCodeMatch,
			String[] retryDelayPaths, Hashtable<String, String[]> headers) {
		this.messagePaths = messagePaths;
		this.codePaths = codePaths;
		this.retryMessagePaths = retryMessagePaths;
		this.retryMessages = retryMessages;
		this.retryMessageMatch = retryMessageMatch;
		this.retryCodePaths = retryCodePaths;
		this.retryCodes = retryCodes;
		this.retryCodeMatch = retryCodeMatch;
		this.retryDelayPaths = retryDelayPaths;
		this.headers = headers;
	}

	/** The error of an answer, or null; a retryable one carries its delay. The header values go into answerHeaders. */
	public TranslationException check(JsonReader json, Hashtable<String, String[]> answerHeaders) {
		String message = first(json, messagePaths);
		String code = first(json, codePaths);
		error = null;
		if (message == null && code == null) {
			return null;
		}
		error = new TranslationException(code, message == null ? code : message);
		if (matches(json, retryMessagePaths, retryMessages, retryMessageMatch) || matches(json, retryCodePaths, retryCodes, retryCodeMatch)) {
			error = ExceptionFactory.retryable(error.getMessage(), error);
			ExceptionFactory.setRetryAfter(error, StringUtils.toInt(first(json, retryDelayPaths), -1));
		}
		if (headers != null) {
			for (Map.Entry<String, String[]> header : headers.entrySet()) {
				answerHeaders.put(header.getKey().toLowerCase(), values(json, header.getValue()).toArray(new String[0]));
			}
		}
		return error;
	}

	/** The error that the last check found. */
	public TranslationException getException() {
		return error;
	}

	private static String first(JsonReader json, String[] paths) {
		ArrayList<String> values = values(json, paths);
		return values.isEmpty() ? null : values.get(0);
	}

	private static ArrayList<String> values(JsonReader json, String[] paths) {
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; paths != null && i < paths.length; i++) {
			json.moveTo(paths[i]);
			for (Object node : json.getNodes()) {
				if (node != null) {
					values.add(json.text(node));
				}
			}
		}
		return values;
	}

	private static boolean matches(JsonReader json, String[] paths, String[] patterns, String match) {
		for (String value : values(json, paths)) {
			for (int i = 0; patterns != null && i < patterns.length; i++) {
				if ("contains".equalsIgnoreCase(match) ? value.contains(patterns[i]) : value.equals(patterns[i])) {
					return true;
				}
			}
		}
		return false;
	}
}
