package WeltaTra;

import java.util.ArrayList;

/** A Monday mutation to call: its name and its arguments, each { name, GraphQL type, column (input) it takes its value from, default value }. */
class MutationRequest {
  private final String name;
  private final ArrayList<String[]> arguments = new ArrayList<>();

  MutationRequest(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public ArrayList<String[]> getArguments() {
    return arguments;
  }

  public void addArgument(String[] argument) {
    arguments.add(argument);
  }
}
