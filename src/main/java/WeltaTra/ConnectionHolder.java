package WeltaTra;

/** The name some files give a driver connection. */
interface ConnectionHolder extends Connection2 {
}
