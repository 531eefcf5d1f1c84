/*
 * Builds a query's column list by reading the requested table's column metadata and keeping only
 * key columns.
 */
package WeltaTra;

public class ColumnListProvider implements ColumnProvider {
    @Override
    public ArgumentList<ColumnRef> getColumns(ConnectionSettings connection, MetadataProvider metadata, QueryRequest request) throws Exception {
        ArgumentList columns = new ArgumentList<>();
        TableId tableId = request.getTableId();
        for (ColumnInfo column : metadata.getColumns(tableId.getCatalog(), tableId.getSchema(), tableId.getTableName())) {
            String name = column.getColumnName();
            // Non-key columns are skipped, so a table without key columns yields an empty list.
            if (column.isKey()) {
                // The alias is the column name itself, so column "id" is referenced as "id".
                columns.add(new AliasedColumnRef(name, name));
            }
        }
        return columns;
    }
}
