package WeltaTra;

/** A view of the designer's catalog tree. */
class ViewItem {
    private final String name;

    ViewItem(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
