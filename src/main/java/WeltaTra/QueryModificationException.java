package WeltaTra;

/**
 * This exception class is used internally to interrupt query evaluation and
 * request modifications to the query graph.
 */

public class QueryModificationException extends Exception {

    /**
     * Types of requested modifications.
     */
    public static enum ModificationType {
        /** Execution order of two joins has to be swapped. */
        JOIN_INVERSION,
        /** Subquery filter of a join has to be executed separately. */
        JOIN_SUBQUERY_FILTER_EXECUTION,
        /** Merge join was requested but cannot be used. */
        MERGE_JOIN_IMPOSSIBLE,
        /** Join operation has to change its type to be executable. */
        JOIN_TYPE_CONVERSION,

        /**
         * Other modification.
         * @see QueryModificationException#getPayload()
         */
        CUSTOM_MODIFICATION;
    };

    /** Type of requested modification. */
    private ModificationType type;
    /** Additional information about the modification that should be made. */
    private Object payload;

    /**
     * Creates new exception.
     *
     * @param type
     *        type of requested modifications
     * @param payload
     *        additional information about the requested modifications. May
     *        be {@code null}.
     */
    public QueryModificationException(final ModificationType type,
            final Object payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * Gets the type of requested modifications.
     *
     * @return
     *        type of requested modifications.
     */
    public ModificationType getType() {
        return type;
    }

    /**
     * Gets the payload - additional information about the requested
     * modifications.
     *
     * @return
     *        additional information about the requested modifications,
     *        or {@code null} if there is no such information.
     */
    public Object getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "Internal query modification error: " + type;
    }
}
