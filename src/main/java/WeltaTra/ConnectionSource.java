package WeltaTra;

/** The name some files give a connection's context. */
interface ConnectionSource extends ConnectionContext {
}
