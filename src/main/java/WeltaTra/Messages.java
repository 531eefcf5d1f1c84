package WeltaTra;

/** Fills {0}, {1}, ... in message patterns. Quotes are kept as they are, unlike java.text.MessageFormat. */
class Messages {
    public static String format(MessageSource source, String pattern, Object... args) {
        return format(pattern, args);
    }

    public static String format(String pattern, Object... args) {
        String text = pattern;
        for (int i = 0; args != null && i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
