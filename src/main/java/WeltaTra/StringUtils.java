package WeltaTra;

/** String helpers. */
class StringUtils {
    public static final String NEWLINE = System.lineSeparator();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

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
}
