package WeltaTra;

/** Helpers for schema element comparisons. */
class Comparisons {
    public static int toDataType(Column column) {
        return column.dataType;
    }
}
