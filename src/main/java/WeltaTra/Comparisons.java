package WeltaTra;

/** Helpers for schema element comparisons: names are compared without regard to case, NULL first. */
class Comparisons {
    public static int toDataType(Column column) {
        return column.dataType;
    }

    public static boolean same(String first, String second) {
        return compare(first, second) == 0;
    }

    public static int compare(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
