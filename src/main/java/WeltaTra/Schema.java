package WeltaTra;

/** A schema of the designer's catalog tree. */
class Schema {
    private final String name;

    Schema(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The string form is the bare name; a null name gives null.
        return name;
    }
}
