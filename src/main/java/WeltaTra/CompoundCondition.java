/*
 * Combines two child conditions, evaluated on the same row, into the result of AND or OR; setLeft
 * and setRight must both be called before evaluate runs.
 */
package WeltaTra;

/** left AND right, left OR right over two conditions, in SQL's three-valued logic. */
class CompoundCondition extends Condition {
   private Condition left;
   private Condition right;

   CompoundCondition(CompoundFilter filter, EvalContext options, Scope scope, boolean negated) {
      super(filter, options, scope, negated);
   }

   public void setLeft(Condition left) {
      this.left = left;
   }

   public void setRight(Condition right) {
      this.right = right;
   }

   @Override
   public EvalResult evaluate(Row row) throws Exception {
      EvalResult decisive = ((CompoundFilter)this.getFilter()).getOperator() == BooleanOperator.Or ? EvalResult.TRUE : EvalResult.FALSE;
      EvalResult l = this.left.evaluate(row);
      // TRUE settles OR and FALSE settles AND, so the right side is not evaluated.
      if(l == decisive) {
         return decisive;
      }
      EvalResult r = this.right.evaluate(row);
      // Neither side decided: UNKNOWN if either is unknown (TRUE AND UNKNOWN gives UNKNOWN),
      // otherwise l.
      return r == decisive ? decisive : (l == EvalResult.UNKNOWN || r == EvalResult.UNKNOWN ? EvalResult.UNKNOWN : l);
   }
}
