package WeltaTra;

/** A list of connection property definitions, 19 strings per property (name, display name, type, default, choices, description, required, category, visible, ...). */
interface PropertyDefinitions {
    /**
     * The length is a multiple of 19, and property k starts at index 19 * k.
     */
    String[] getProperties();
}
