package WeltaTra;

/** A parameter of a statement with the value bound to it. */
class BoundParameter {
    private final String name;
    private Object value;

    BoundParameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
