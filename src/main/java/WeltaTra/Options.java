package WeltaTra;

/** A table as its settings describe it: its group (schema), name and options ("other:possiblePaths"). */
interface Options {
    String getGroup();

    String getName();

    String getOption(String name);

    String getSchema();

    default String getTable() {
        return getName();
    }
}
