package WeltaTra;

/** A condition on the rows of a join: its filter, evaluated on a row under the options' comparisons, in a scope. */
abstract class Condition {
   private final FilterNode filter;
   private EvalContext options;
   private final Scope scope;
   private final boolean negated;

   Condition(FilterNode filter, EvalContext options, Scope scope, boolean negated) {
      this.filter = filter;
      this.options = options;
      this.scope = scope;
      this.negated = negated;
   }

   public FilterNode getFilter() {
      return this.filter;
   }

   public EvalContext getOptions() {
      return this.options;
   }

   public void setOptions(EvalContext options) {
      this.options = options;
   }

   public Scope getScope() {
      return this.scope;
   }

   public EvalResult evaluate(Row row) throws Exception {
      EvalResult result = EvalResult.of(this.filter.evaluate(this.options, row));
      return !this.negated || result == EvalResult.UNKNOWN ? result : (result == EvalResult.TRUE ? EvalResult.FALSE : EvalResult.TRUE);
   }
}
