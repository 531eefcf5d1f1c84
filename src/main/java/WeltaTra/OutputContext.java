package WeltaTra;

/** Where an operation writes the rows of its answer; the operations that take one pass it on to the rows' readers. */
interface OutputContext {
}
