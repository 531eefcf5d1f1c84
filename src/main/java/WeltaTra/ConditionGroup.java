package WeltaTra;

import java.util.ArrayList;

/** Conditions of a key column that all hold (AND). */
class ConditionGroup extends ArrayList<KeyCondition> {
}
