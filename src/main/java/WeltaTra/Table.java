package WeltaTra;

import java.util.List;

/** A cache table as the storage keeps it: its name and columns; rows are read under the table reference set on it. */
class Table {
    private final TableRef name;
    private final List<ColumnSpec> columns;
    private TableRef tableRef;

    Table(TableRef name, List<ColumnSpec> columns) {
        this.name = name;
        this.columns = columns;
    }

    public TableRef getName() {
        return name;
    }

    public List<ColumnSpec> getColumns() {
        return columns;
    }

    /** The reference the rows are read under; null for the table's own name. */
    public void setTableRef(TableRef tableRef) {
        this.tableRef = tableRef;
    }

    /** The columns of the rows read, qualified by the table reference. */
    Column[] toColumns() {
        Column[] result = new Column[columns.size()];
        String qualifier = tableRef == null ? name.getName() : tableRef.getIdentifier();
        for (int i = 0; i < result.length; i++) {
            result[i] = new Column(qualifier, columns.get(i).name, i, ResultValue.of(null, columns.get(i).getSqlType(), null, null));
        }
        return result;
    }
}
