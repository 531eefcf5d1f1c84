package WeltaTra;

/**
 * Container for default parser options.
 */
class DefaultParserOptions extends TypedValue {

    /**
     * Creates new container for default parser options.
     */
    public DefaultParserOptions() {
        super();

        setHeaderWithFlag( 7, 5, false );
        indent = 3;
    }
}
