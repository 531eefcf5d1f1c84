package WeltaTra;

/** A cursor over rows: next() moves to the next row, getValue reads a column of the current row. */
interface Rows {
    boolean next() throws Exception;

    Object getValue(int ordinal) throws Exception;

    /** The value of a column of the current row in the Java class of the SQL type (a java.sql.Types value). */
    default Object getValue(int ordinal, int sqlType) throws Exception {
        return ValueConverter.convert(getValue(ordinal), sqlType, 0, null);
    }

    Column[] getColumns() throws Exception;

    void close() throws Exception;
}
