package WeltaTra;

public class ColumnListProvider implements ColumnProvider {
    @Override
    public RefList<ColumnRef> getColumns(ConnectionSettings connection, MetadataProvider metadata, QueryRequest request) throws Exception {
        RefList columns = new RefList<>();
        TableId tableId = request.getTableId();
        for (Column column : metadata.getColumns(tableId.getCatalog(), tableId.getSchema(), tableId.getTableName())) {
            String name = column.getName();
            if (column.isKey()) {
                columns.add(new AliasedColumnRef(name, name));
            }
        }
        return columns;
    }
}
