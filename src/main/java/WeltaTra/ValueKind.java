package WeltaTra;

/** The name some files give LiteralType. */
class ValueKind extends LiteralType {
}
