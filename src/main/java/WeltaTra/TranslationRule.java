package WeltaTra;

/** Rules a translation leaves for the statement: LOCAL_FILTER, the rows need filtering by the statement. */
enum TranslationRule {
    LOCAL_FILTER
}
