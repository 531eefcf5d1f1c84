package WeltaTra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/** String helpers; those of text and bytes come from TextUtil. */
class StringUtils extends TextUtil {
    public static final String NEWLINE = System.lineSeparator();

    /** The text trimmed, "" for null. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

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

    public static boolean toBoolean(String s, boolean defaultValue) {
        return isEmpty(normalize(s)) ? defaultValue : Boolean.parseBoolean(normalize(s));
    }

    public static boolean endsWith(String s, String suffix, boolean caseSensitive) {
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
        return name.replaceAll("[^\\p{L}\\p{N}_]+", "_");
    }

    /** The name, or the name with the first free suffix _2, _3, ... when names holds it; register adds the result to names. */
    public static String uniqueName(HashSet<String> names, String name, boolean register) {
        String unique = name;
        for (int i = 2; names.contains(unique); i++) {
            unique = name + "_" + i;
        }
        if (register) {
            names.add(unique);
        }
        return unique;
    }
}
