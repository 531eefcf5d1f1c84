package WeltaTra;

/** The kinds of JOIN: INNER keeps matched rows only, LEFT keeps every row of the left side. */
enum JoinType {
    INNER, LEFT
}
