package WeltaTra;

import java.io.File;
import java.io.IOException;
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

	/** The text after the last separator; all of it when there is none. */
	public static String afterLast(String s, String separator) {
		int i = s.lastIndexOf(separator);
		return i < 0 ? s : s.substring(i + separator.length());
	}

	/** The text without control characters, trimmed when trim is true. */
	public static String clean(String s, boolean trim) {
		if (s == null)
			return null;
		String text = s.replaceAll("\\p{Cntrl}", " ");
		return trim ? text.trim() : text;
	}

	/** The name of the file at path. */
	public static String fileNameOf(String path) throws IOException {
		return new File(path).getCanonicalFile().getName();
	}

	/** The index of the value in the array (without regard to case), -1 when it is not there. */
	public static int indexOf(String[] array, String value) {
		for (int i = 0; i < array.length; i++)
			if (equalsIgnoreCase(array[i], value))
				return i;
		return -1;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** The parts from index from up to (not including) to, joined by separator. */
	public static String join(String separator, String[] parts, int from, int to) {
		return String.join(separator, java.util.Arrays.asList(parts).subList(from, Math.min(to, parts.length)));
	}

	public static String removeSuffix(String s, String suffix) {
		return s != null && s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
	}

	public static boolean startsWith(String s, String prefix, boolean caseSensitive) {
		return s != null && s.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length());
	}
}
