package WeltaTra;

/** A literal of a condition built in code: its kind (a LiteralType) and text. */
class ValueLiteral extends ValueNode {
    ValueLiteral(int kind, String value) {
        super(new Literal(kind, value));
    }

    static ValueLiteral nullLiteral() {
        return new ValueLiteral(LiteralType.NULL, null);
    }
}
