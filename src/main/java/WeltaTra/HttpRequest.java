package WeltaTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request over the JDK's HttpURLConnection: its URL, headers and timeout; once executed,
 * the answer's headers (names in lower case) and text.
 */
public class HttpRequest {
	private String url;
	private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	private int timeout;
	private HttpURLConnection connection;
	private int status;
	private String data;
	private OutputStream output;
	private byte[] content;
	private final Hashtable<String, String[]> answerHeaders = new Hashtable<String, String[]>();

	/** A body of bytes (a multipart upload) sent instead of a text body. */
	public void setContent(byte[] content) {
		this.content = content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContentType(String type) {
		addHeader("Content-Type", type);
	}

	public void setAccept(String type) {
		addHeader("Accept", type);
	}

	public void setAuthorization(String value) {
		addHeader("Authorization", value);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Seconds to wait for the connection and for the answer; 0 waits without limit. */
	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	/** Sends the request (POST with a body, GET without one) and reads the answer's status and headers. */
	public int execute(String body) throws IOException {
		disconnect();
		connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
		connection.setConnectTimeout(timeout * 1000);
		connection.setReadTimeout(timeout * 1000);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (body != null || content != null) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(content != null ? content : body.getBytes(StandardCharsets.UTF_8));
			}
		}
		status = connection.getResponseCode();
		answerHeaders.clear();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				answerHeaders.put(header.getKey().toLowerCase(), header.getValue().toArray(new String[0]));
			}
		}
		return status;
	}

	/** The answer's text (for a failure status, the error text). */
	public String readText() throws IOException {
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			return "";
		}
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The headers of the last answer. */
	public Hashtable<String, String[]> getHeaders() {
		return answerHeaders;
	}

	/** The body download sends (null: a GET request). */
	public void setData(String data) {
		this.data = data;
	}

	/** Where download copies a successful answer's body. */
	public void setOutputStream(OutputStream output) {
		this.output = output;
	}

	/** Sends the data and copies a successful answer's body to the output stream; the status. */
	public int download() throws IOException {
		int answer = execute(data);
		if (answer < 400 && output != null) {
			try (InputStream in = connection.getInputStream()) {
				in.transferTo(output);
			}
		}
		return answer;
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
