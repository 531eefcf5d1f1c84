package WeltaTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.Collections;
import java.util.HashSet;

/** String helpers; those of text and bytes come from TextUtil. */
class StringUtils extends TextUtil {
    public static final String NEWLINE = System.lineSeparator();

    /** The text trimmed, "" for null. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * The text is trimmed first, so " 42 " gives 42. Null, empty or out-of-range text such as
     * "2147483648" gives defaultValue.
     */
    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(normalize(s));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String nvl(String s, String defaultValue) {
        return s == null ? defaultValue : s;
    }

    /**
     * Any text but "true" in any case reads false, for example "yes".
     */
    public static boolean toBoolean(String s, boolean defaultValue) {
        return isEmpty(normalize(s)) ? defaultValue : Boolean.parseBoolean(normalize(s));
    }

    public static boolean endsWith(String s, String suffix, boolean caseSensitive) {
        // A suffix longer than s gives a negative offset, for which regionMatches returns false. A
        // null s gives false.
        return s != null && s.regionMatches(!caseSensitive, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** The message of an error, or its class name when it has none. */
    public static String getMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    public static void addAll(ArrayList<String> list, String[] values) {
        Collections.addAll(list, values);
    }

    public static String[] toArray(ArrayList<String> list) {
        return list.toArray(new String[0]);
    }

    /** The name with each run of characters other than letters, digits and '_' made one '_'. */
    public static String toSimpleName(String name) {
        // For example, "Due date (UTC)" becomes "Due_date_UTC_". Letters and digits of any script
        // are kept.
        return name.replaceAll("[^\\p{L}\\p{N}_]+", "_");
    }

    /** The name, or the name with the first free suffix _2, _3, ... when names holds it; register adds the result to names. */
    public static String uniqueName(HashSet<String> names, String name, boolean register) {
        // For example, names {a, a_2} and name "a" give "a_3".
        String unique = name;
        for (int i = 2; names.contains(unique); i++) {
            unique = name + "_" + i;
        }
        if (register) {
            names.add(unique);
        }
        return unique;
    }

    public static String[] split(String s, String separator) {
        // The separator is quoted, so "." or "|" split literally. Trailing empty parts are
        // dropped: "a,b,," gives [a, b].
        return s.split(Pattern.quote(separator));
    }

    /** The parts of s between separators, trimmed when trim, without empty parts when skipEmpty; null for null. */
    public static String[] split(String s, boolean trim, String separator, boolean skipEmpty) {
        if (s == null)
            return null;
        ArrayList<String> parts = new ArrayList<String>();
        // Limit -1 keeps trailing empty parts, so only skipEmpty drops them: "a,,b," gives [a, "",
        // b, ""] without it.
        for (String part : s.split(Pattern.quote(separator), -1)) {
            part = trim ? part.trim() : part;
            if (!skipEmpty || !part.isEmpty())
                parts.add(part);
        }
        return toArray(parts);
    }

    public static boolean isEqual(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean areEqual(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** Whether the array holds s (without regard to case when ignoreCase). */
    public static boolean arrayContains(String[] array, String s, boolean ignoreCase) {
        for (String item : array) {
            if (ignoreCase ? equalsIgnoreCase(item, s) : isEqual(item, s))
                return true;
        }
        return false;
    }

    public static boolean contains(String[] array, String s) {
        return arrayContains(array, s, false);
    }

    public static boolean contains(String[] array, String s, boolean ignoreCase) {
        return arrayContains(array, s, ignoreCase);
    }

    /**
     * This follows its ignoreCase argument; false compares with case.
     */
    public static boolean containsIgnoreCase(String[] array, String s, boolean ignoreCase) {
        return arrayContains(array, s, ignoreCase);
    }

    public static boolean isOneOf(String[] array, String s) {
        return arrayContains(array, s, false);
    }

    /** Whether s holds part (without regard to case when ignoreCase). */
    public static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null)
            return false;
        // Locale.ROOT keeps the lowering the same under every default locale.
        return ignoreCase ? s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)) : s.contains(part);
    }

    public static String join(String separator, List<String> parts) {
        return String.join(separator, parts);
    }

    public static String replace(String s, String target, String replacement) {
        // Only s may be null; a null target or replacement throws.
        return s == null ? null : s.replace(target, replacement);
    }

    public static String toText(int value) {
        return String.valueOf(value);
    }

    /** The value's text, or "" for null when nullAsEmpty. */
    public static String toText(Object value, boolean nullAsEmpty) {
        // With nullAsEmpty false, null stays null.
        return value == null ? (nullAsEmpty ? "" : null) : value.toString();
    }

    public static List<String> toList(String[] values) {
        // This copies into an ArrayList, because the list from Arrays.asList cannot grow or
        // shrink.
        return new ArrayList<String>(Arrays.asList(values));
    }

    public static <K> Enumeration<K> keys(Map<K, ?> map) {
        return Collections.enumeration(map.keySet());
    }

    /** A table or column name as names are looked up: lower case. */
    public static String normalizeName(String name) {
        // Locale.ROOT gives the same lookup key under any default locale.
        return name == null ? null : name.toLowerCase(Locale.ROOT);
    }

    /** A label as labels are matched: trimmed, lower case. */
    public static String normalizeLabel(String label) {
        // Null gives "".
        return normalize(label).toLowerCase(Locale.ROOT);
    }

    public static <T> void addAll(List<T> list, List<? extends T> values) {
        list.addAll(values);
    }

    /** s in lower case; null stays null. */
    public static String toLower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    /** a, or b when a is empty. */
    public static String ifEmpty(String a, String b) {
        return isEmpty(a) ? b : a;
    }

    public static String toBooleanString(boolean value) {
        return value ? "true" : "false";
    }

    /** "true" or "false". */
    public static String boolValue(boolean value) {
        return toBooleanString(value);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        // A prefix longer than s gives false, as does a null s.
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** The pattern ({0}, {1}, ...) filled with the arguments. */
    public static String format(String pattern, Object... args) {
        return Messages.format(pattern, args);
    }
}
