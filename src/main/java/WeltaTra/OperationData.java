package WeltaTra;

/** The header of the rows an operation writes: their columns. */
class OperationData {
    private final Column[] columns;

    OperationData(Column[] columns) {
        this.columns = columns;
    }

    public Column[] getColumns() {
        return columns;
    }
}
