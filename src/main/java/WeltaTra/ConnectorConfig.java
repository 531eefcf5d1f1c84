package WeltaTra;

/** The columns of a table by name, as the definitions that parameters bound to them take their types from. */
interface ConnectorConfig {
    boolean contains(String name);

    Object get(String name) throws Exception;

    int size();

    ColumnDefinition get(int index);

    /** The columns in their order. */
    default java.util.List<ColumnDefinition> getColumns() {
        java.util.List<ColumnDefinition> columns = new java.util.ArrayList<>();
        for (int i = 0; i < size(); i++)
            columns.add(get(i));
        return columns;
    }

    /** The index of the column named name (or key), -1 when there is none. */
    int indexOf(String name, String key);

    ColumnDefinition getColumn(int index);

    void setColumn(int index, ColumnDefinition column);

    /** The column named name; an error when the table has none. */
    ColumnDefinition lookupColumn(String name) throws TranslationException;
}
