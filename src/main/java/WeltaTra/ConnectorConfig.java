package WeltaTra;

/** The columns of a table by name, as the definitions that parameters bound to them take their types from. */
interface ConnectorConfig {
    boolean contains(String name);

    Object get(String name) throws Exception;
}
