package WeltaTra;

/** An argument the rewriter adds: a value it built, or only the name of a column whose values come with the rows. */
class NamedArgument extends Argument {
  NamedArgument(String name, ValueHolder value) {
    super(name, value, false);
  }

  NamedArgument(String name) {
    this(name, null);
  }
}
