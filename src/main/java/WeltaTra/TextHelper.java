package WeltaTra;

/** Text helpers of the metadata loaders; the rest come from OperationUtil. */
class TextHelper extends OperationUtil {
    public static String defaultIfEmpty(String s, String defaultValue) {
        return ifEmpty(s, defaultValue);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "true" or "false". */
    public static String boolValue(boolean value) {
        return toBooleanString(value);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** The pattern ({0}, {1}, ...) filled with the arguments. */
    public static String format(String pattern, Object... args) {
        return Messages.format(pattern, args);
    }
}
