package WeltaTra;

/** A query bound to the connection it runs on. */
interface Executable {
    /**
     * The state the query was bound with; getConnection gives the connection it runs on.
     */
    BoundContext getBoundContext();

    DriverConnection getConnection();
}
