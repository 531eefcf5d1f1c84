package WeltaTra;

/** The comparison operators of conditions. */
enum FilterOperator {
    EQUAL, NOT_EQUAL, SMALLER, SMALLER_EQUAL, BIGGER, BIGGER_EQUAL, IS, IS_NOT, IN, NOT_IN, LIKE, NOT_DISTINCT_FROM, CONTAINS
}
