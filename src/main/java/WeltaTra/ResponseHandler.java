package WeltaTra;

import java.io.IOException;

/**
 * Sends a request body and reads the answer through its parser; while the answer is a retryable
 * error (e.g. Monday's "Complexity budget exhausted"), waits the delay it names and sends again.
 */
public class ResponseHandler {
	private static final int MAX_RETRIES = 3;

	private final HttpRequest request;
	private final JsonResponseParser parser;
	private QueryBuilder query;
	private String body;
	private int status;
	private final ResponseOptions options = new ResponseOptions();

	public ResponseHandler(HttpRequest request, JsonResponseParser parser) {
		this.request = request;
		this.parser = parser;
	}

	public void setQuery(QueryBuilder query) {
		this.query = query;
	}

	/** The request, which holds the last answer's headers. */
	public HttpRequest getResponse() {
		return request;
	}

	/** Sends the query and reads the answer. */
	public void send() throws TranslationException {
		send(query.toString());
		readResponse();
	}

	/** Sends a body (null: a GET request). */
	public void send(String body) throws TranslationException {
		this.body = body;
		try {
			status = request.execute(body);
		} catch (IOException e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	public void readResponse() throws TranslationException {
		for (int retries = 0; ; retries++) {
			try {
				parser.parse(status, request.readText(), request.getHeaders());
				return;
			} catch (IOException e) {
				throw ExceptionFactory.wrap(e);
			} catch (TranslationException e) {
				if (!ExceptionFactory.isRetryable(e) || retries == MAX_RETRIES) {
					throw e;
				}
				int delay = ExceptionFactory.getRetryAfter(e);
				pause(delay >= 0 ? delay : RetryAfterParser.getDelay(request.getHeaders()));
				send(body);
			}
		}
	}

	/** Where execute copies the answer. */
	public ResponseOptions getOptions() {
		return options;
	}

	/** Sends the request's data (a download) and copies a successful answer's body to the options' output or the request's stream. */
	public void execute() throws ServiceException {
		if (options.output != null) {
			request.setOutputStream(options.output);
		}
		try {
			status = request.download();
			if (status >= 400) {
				throw ErrorFactory.createFormatted(DialectType.SQL, "The request failed with HTTP status {0}: {1}", new Object[] { status, request.readText() });
			}
		} catch (IOException e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	public void close() {
		request.disconnect();
	}

	private static void pause(int seconds) throws TranslationException {
		try {
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw ExceptionFactory.wrap(e);
		}
	}
}
