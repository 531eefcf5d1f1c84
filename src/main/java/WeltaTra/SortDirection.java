package WeltaTra;

/** The direction of a sort item. */
enum SortDirection {
    Asc, Desc
}
