package WeltaTra;

/** Quoting of names. */
class QuoteUtil {
    /** The text with each closing quote doubled, to be put between the opening and the closing quote. */
    public static String escape(String text, String open, String close) {
        return text.replace(close, close + close);
    }
}
