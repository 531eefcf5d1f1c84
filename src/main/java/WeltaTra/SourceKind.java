package WeltaTra;

/** What a metadata connection reads: the base data (through transactions) or the metadata alone. */
enum SourceKind {
    BASE, METADATA
}
