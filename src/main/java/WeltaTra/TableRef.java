package WeltaTra;

/** A table a statement names: [catalog.][schema.]name, with the alias the statement gives it. */
class TableRef {
    private final String catalog;
    private final String schema;
    private final String name;
    private String alias;

    TableRef(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public static TableRef of(String catalog, String schema, String name) {
        return new TableRef(catalog, schema, name);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The name the statement knows the table by: its alias, else its name. */
    public String getIdentifier() {
        return alias == null ? name : alias;
    }

    /** The name as written: [catalog.][schema.]name. */
    @Override
    public String toString() {
        return (catalog == null ? "" : catalog + ".") + (schema == null ? "" : schema + ".") + name;
    }
}
