package WeltaTra;

/** Where a connection's transactions keep the writes they have not committed. */
interface IoContext {
}
