package WeltaTra;

/** The value an argument of a mutation holds. */
class ValueHolder {
  private final Literal literal;

  ValueHolder(Literal literal) {
    this.literal = literal;
  }

  public Literal getLiteral() {
    return literal;
  }
}
