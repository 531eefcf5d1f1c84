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

	public static String[] split(String s, String separator) {
		return s.split(Pattern.quote(separator));
	}

	public static String replaceAll(String s, String regex, String replacement) {
		return s.replaceAll(regex, replacement);
	}

	public static List<String> sortedKeys(Map<String, ?> map) {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		return keys;
	}

	public static boolean isEqual(String a, String b) {
		return Objects.equals(a, b);
	}
}
