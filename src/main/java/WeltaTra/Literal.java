package WeltaTra;

/** A value with its SQL type (a java.sql.Types value). */
class Literal {
    private final int type;
    private final Object value;

    Literal(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
