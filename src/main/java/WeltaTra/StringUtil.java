package WeltaTra;

/** The string helpers of the items' output filters: those of StringUtils, and a formula column's text. */
class StringUtil extends StringUtils {
    /** The formula of a formula column's settings ({"formula": "..."}); the settings themselves when they name none. */
    public static String convertFormula(String settings) {
        JsonReader reader = new JsonReader();
        reader.setLenient(true);
        reader.setInput(settings);
        reader.parse();
        reader.moveTo("/json/formula");
        return reader.getValue() == null ? settings : reader.getValue();
    }
}
