package WeltaTra;

/** The name some files use for {@link StringUtils}. */
class StringSupport extends StringUtils {
}
