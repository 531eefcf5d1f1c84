package WeltaTra;

/** The writes a table may take. */
enum MutationKind {
    INSERT, UPDATE, DELETE
}
