package WeltaTra;

import java.util.ArrayList;

/** The groups of conditions of a key column, one of which holds (OR). */
class ConditionList extends ArrayList<ConditionGroup> {
}
