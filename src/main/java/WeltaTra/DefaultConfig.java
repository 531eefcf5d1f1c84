/*
 * Presets a TypedValue with header arguments 23, 4, false and indent 3.
 */
package WeltaTra;

class DefaultConfig extends TypedValue {
    public DefaultConfig() {
        setHeaderWithFlag(23, 4, false);
        this.indent = 3;
    }
}
