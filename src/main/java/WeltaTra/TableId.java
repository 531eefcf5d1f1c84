package WeltaTra;

public class TableId {
    private final String tableName;

    public TableId(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
