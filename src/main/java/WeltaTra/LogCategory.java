package WeltaTra;

/** The modules of log lines. */
enum LogCategory {
    FILTERING, EXTENSIONS, METADATA
}
