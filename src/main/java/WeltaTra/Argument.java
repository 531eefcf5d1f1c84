package WeltaTra;

/** A column = value of a mutation; a condition's (WHERE) ones tell the rows the mutation changes. */
class Argument {
  private final String name;
  private final ValueHolder value;
  private final boolean condition;

  Argument(String name, ValueHolder value, boolean condition) {
    this.name = name;
    this.value = value;
    this.condition = condition;
  }

  public String getName() {
    return name;
  }

  public ValueHolder getValue() {
    return value;
  }

  public boolean isCondition() {
    return condition;
  }
}
