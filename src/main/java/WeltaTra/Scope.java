package WeltaTra;

/** The scope a schema element belongs to. */
interface Scope {
}
