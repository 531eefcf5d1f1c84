package WeltaTra;

/** The key a table is known by. */
class TableKey {
}
