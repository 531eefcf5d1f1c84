package WeltaTra;

/** Where message texts come from: the driver's own (English) texts. */
enum MessageSource {
    DEFAULT
}
