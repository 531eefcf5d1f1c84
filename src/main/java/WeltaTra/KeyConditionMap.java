package WeltaTra;

import java.util.LinkedHashMap;

/** The join conditions by detail key column, with the options (comparisons) they are evaluated under. */
class KeyConditionMap extends LinkedHashMap<KeyColumn, ConditionList> {
   private final EvalContext options;

   KeyConditionMap(EvalContext options) {
      this.options = options;
   }

   public EvalContext getOptions() {
      return this.options;
   }

   /** Adds the condition to the first group of the detail key column. */
   public void add(KeyColumn detail, KeyCondition condition) {
      ConditionList groups = this.computeIfAbsent(detail, k -> new ConditionList());
      if(groups.isEmpty()) {
         groups.add(new ConditionGroup());
      }
      groups.get(0).add(condition);
   }
}
