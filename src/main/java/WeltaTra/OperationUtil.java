package WeltaTra;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/** Helpers of the driver's operations; the string helpers they share with the rest come from StringUtils. */
class OperationUtil extends StringUtils {
	/** Fills {0}, {1}, ... with the arguments, URL-encoded when encode is true. */
	public static String format(String pattern, boolean encode, Object[] args) {
		Object[] values = args.clone();
		for (int i = 0; encode && i < values.length; i++) {
			values[i] = URLEncoder.encode(String.valueOf(values[i]), StandardCharsets.UTF_8);
		}
		return Messages.format(pattern, values);
	}

	public static String replaceAll(String s, String regex, String replacement) {
		return s.replaceAll(regex, replacement);
	}

	public static List<String> sortedKeys(Map<String, ?> map) {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		return keys;
	}

	/** The first of the values that is not null. */
	public static String coalesce(String a, String b) {
		return a != null ? a : b;
	}

	/** The name as SQL quotes it: [name]. */
	public static String asName(String name) {
		return ColumnDefinition.appendBracketed(new StringBuilder(), name).toString();
	}

	/** Whether the value is the boolean expected. */
	public static boolean hasValue(Object value, boolean expected) {
		return value != null && toBoolean(String.valueOf(value), !expected) == expected;
	}

	/** Whether the name matches the LIKE pattern (% any text, _ one character), without regard to case. */
	public static boolean matchesFilter(String pattern, String name) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray())
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches();
	}

	/** Whether the regions of a and b are the same text without regard to case. */
	public static boolean regionMatches(String a, int offset, String b, int otherOffset, int length) {
		return a.regionMatches(true, offset, b, otherOffset, length);
	}

	/** The bytes as Base64 text. */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
