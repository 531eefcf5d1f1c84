/*
 * Describes a board schema through ColumnInfo, using the catalog, schema and workspace id fixed at
 * construction.
 */
package WeltaTra;

/** A schema of board tables: a workspace (other:WorkspaceId). */
class BoardSchema implements ColumnInfo {
    private final String catalog;
    private final String schema;
    private final String workspaceId;

    BoardSchema(String catalog, String schema, String workspaceId) {
        this.catalog = catalog;
        this.schema = schema;
        this.workspaceId = workspaceId;
    }

    @Override
    public String getCatalog() {
        return catalog;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    @Override
    public String getProperty(String name) {
        // The match is exact and case-sensitive, so "other:workspaceid" or any other name gives
        // null.
        return "other:WorkspaceId".equals(name) ? workspaceId : null;
    }
}
