package WeltaTra;

/** Names of connection properties that the driver's code reads. */
class ConnectionProperty {
    /** Set: the connection gets its token by OAuth. */
    static final String UseOAuth = "InitiateOAuth";
}
