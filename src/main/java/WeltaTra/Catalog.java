package WeltaTra;

/** A catalog of the designer's catalog tree. */
class Catalog {
    private final String name;

    Catalog(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The catalog's name, exactly as given to the constructor.
        return name;
    }
}
