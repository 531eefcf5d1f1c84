package WeltaTra;

/** What an argument does to the rows of its level: filters them, or picks them by their ids (the level is not paged). */
enum ColumnPolicy {
    /**
     * IDENTIFIER: the argument's values pick rows by id; DEFAULT: they filter rows.
     */
    DEFAULT, IDENTIFIER
}
