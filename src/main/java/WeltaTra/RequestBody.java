package WeltaTra;

/** The rows of a mutation that come from a query (INSERT ... SELECT): the columns they give, by name. */
class RequestBody {
  private final String source;
  private ArgumentList<Argument> arguments;

  RequestBody(String source) {
    this.source = source;
  }

  /** The board the rows are read from. */
  public String getSource() {
    return source;
  }

  public void setArguments(ArgumentList<Argument> arguments) {
    this.arguments = arguments;
  }
}
