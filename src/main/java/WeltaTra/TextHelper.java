package WeltaTra;

/** Text helpers of the metadata loaders; the rest come from OperationUtil. */
class TextHelper extends OperationUtil {
    public static String defaultIfEmpty(String s, String defaultValue) {
        return ifEmpty(s, defaultValue);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
