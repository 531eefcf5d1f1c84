package WeltaTra;

/** The operators that join conditions; Unknown before a group has seen one. */
enum BooleanOperator {
    Unknown, And, Or
}
