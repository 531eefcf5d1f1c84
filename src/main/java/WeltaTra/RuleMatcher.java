package WeltaTra;

import java.util.ArrayList;

/**
 * A rule on the columns a statement sets: columns that must be set (to a value, for is), columns that may be set,
 * and with none() no other column. The conditions (WHERE) of an UPDATE or DELETE tell the rows, not the change:
 * a rule sees the columns an INSERT or UPDATE sets.
 */
class RuleMatcher {
  private final ArrayList<String[]> values = new ArrayList<>();
  private final ArrayList<String> required = new ArrayList<>();
  private final ArrayList<String> allowed = new ArrayList<>();
  private boolean exclusive;

  static RuleMatcher start() {
    return new RuleMatcher();
  }

  /** The column holds value (compared without regard to case when ignoreCase); when not required it may also be left out. */
  public RuleMatcher is(String column, String value, boolean required, boolean ignoreCase) {
    values.add(new String[] { column, value, String.valueOf(required), String.valueOf(ignoreCase) });
    allowed.add(column);
    return this;
  }

  public RuleMatcher column(String... columns) {
    for (String column : columns) {
      required.add(column);
      allowed.add(column);
    }
    return this;
  }

  public RuleMatcher any(String... columns) {
    for (String column : columns) {
      allowed.add(column);
    }
    return this;
  }

  /** Any of the columns may be set, and no other. */
  public RuleMatcher except(String... columns) {
    return any(columns);
  }

  public RuleMatcher none() {
    exclusive = true;
    return this;
  }

  public boolean matches(ArgumentList<Argument> arguments, CommandType opType) {
    if (opType != CommandType.INSERT && opType != CommandType.UPDATE) {
      return false;
    }
    ArrayList<String> set = new ArrayList<>();
    for (Argument argument : arguments) {
      if (!argument.isCondition()) {
        set.add(argument.getName());
        if (exclusive && !OperationUtil.containsIgnoreCase(allowed.toArray(new String[0]), argument.getName(), true)) {
          return false;
        }
      }
    }
    for (String column : required) {
      if (!OperationUtil.containsIgnoreCase(set.toArray(new String[0]), column, true)) {
        return false;
      }
    }
    for (String[] value : values) {
      String given = null;
      for (Argument argument : arguments) {
        if (!argument.isCondition() && argument.getName().equalsIgnoreCase(value[0])) {
          given = argument.getValue().getLiteral().asString(null);
        }
      }
      if (given == null ? Boolean.parseBoolean(value[2]) : !(Boolean.parseBoolean(value[3]) ? given.equalsIgnoreCase(value[1]) : given.equals(value[1]))) {
        return false;
      }
    }
    return !set.isEmpty();
  }
}
