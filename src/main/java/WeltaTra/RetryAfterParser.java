package WeltaTra;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Hashtable;

/** The delay in seconds that an answer's Retry-After header asks for (seconds or an HTTP date); 0 without one. */
class RetryAfterParser {
	public static int getDelay(Hashtable<String, String[]> headers) {
		String[] values = headers == null ? null : headers.get("retry-after");
		if (values == null || values.length == 0) {
			return 0;
		}
		String value = values[0].trim();
		if (value.matches("\\d+")) {
			return Integer.parseInt(value);
		}
		try {
			ZonedDateTime at = ZonedDateTime.parse(value, DateTimeFormatter.RFC_1123_DATE_TIME);
			return (int) Math.max(0, Duration.between(ZonedDateTime.now(), at).getSeconds());
		} catch (DateTimeParseException e) {
			return 0;
		}
	}
}
