package WeltaTra;

/** The log modules as some files name them. */
class LoggingSupport {
    static final LogCategory EXTENSIONS = LogCategory.EXTENSIONS;
}
