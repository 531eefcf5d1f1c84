package WeltaTra;

/**
 * The session a stream belongs to.
 */
interface Session {
}
