package WeltaTra;

import java.util.ArrayList;

/**
 * A rule on the columns a statement sets: columns that must be set (to a value, for is), groups of columns of which
 * at least one is given (any), and with none() no other column. The conditions (WHERE) of an UPDATE tell the rows,
 * not the change: they count for any() only.
 */
class RuleMatcher {
  private final ArrayList<String[]> values = new ArrayList<>();
  private final ArrayList<String> required = new ArrayList<>();
  private final ArrayList<String> allowed = new ArrayList<>();
  private final ArrayList<String[]> anyOf = new ArrayList<>();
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

  /** At least one of the columns is given. */
  public RuleMatcher any(String... columns) {
    anyOf.add(columns);
    return except(columns);
  }

  /** The columns may be set (with none(), only they and the rule's others). */
  public RuleMatcher except(String... columns) {
    for (String column : columns) {
      allowed.add(column);
    }
    return this;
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
    ArrayList<String> given = new ArrayList<>();
    for (Argument argument : arguments) {
      given.add(argument.getName());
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
    for (String[] columns : anyOf) {
      boolean found = false;
      for (String column : columns) {
        found |= OperationUtil.containsIgnoreCase(given.toArray(new String[0]), column, true);
      }
      if (!found) {
        return false;
      }
    }
    for (String[] value : values) {
      String text = null;
      for (Argument argument : arguments) {
        if (!argument.isCondition() && argument.getName().equalsIgnoreCase(value[0])) {
          text = argument.getValue().getLiteral().asString(null);
        }
      }
      if (text == null ? Boolean.parseBoolean(value[2]) : !(Boolean.parseBoolean(value[3]) ? text.equalsIgnoreCase(value[1]) : text.equals(value[1]))) {
        return false;
      }
    }
    return !set.isEmpty();
  }
}
