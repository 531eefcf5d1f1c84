package WeltaTra;

/** A value with its SQL type (a java.sql.Types value). */
class Literal {
    private final int type;
    private final Object value;

    /** A NULL literal has no value, whatever text it was written with. */
    Literal(int type, Object value) {
        this.type = type;
        this.value = type == LiteralType.NULL ? null : value;
    }

    public static Literal nullValue() {
        return new Literal(LiteralType.NULL, null);
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /** The value as text; defaultValue when it is NULL. */
    public String asString(String defaultValue) {
        return value == null ? defaultValue : value instanceof java.math.BigDecimal ? ((java.math.BigDecimal) value).toPlainString() : String.valueOf(value);
    }
}
