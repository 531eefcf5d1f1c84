package WeltaTra;

/** The kinds of statements, as messages name them. */
enum StatementType {
    SELECT
}
