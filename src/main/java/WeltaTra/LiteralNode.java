package WeltaTra;

/** A literal value as a node of a condition (the name some callers give ValueNode). */
class LiteralNode extends ValueNode {
    LiteralNode(Literal value) {
        // Only wraps the literal; evaluation is ValueNode's.
        super(value);
    }
}
