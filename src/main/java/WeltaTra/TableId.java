/*
 * Holds a table's catalog, schema and name, none of which change after construction; the
 * one-argument constructor leaves catalog and schema null, so callers must allow for both being
 * absent.
 */
package WeltaTra;

public class TableId {
    private final String catalog;
    private final String schema;
    private final String tableName;

    public TableId(String tableName) {
        this(null, null, tableName);
    }

    public TableId(String catalog, String schema, String tableName) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }
}
