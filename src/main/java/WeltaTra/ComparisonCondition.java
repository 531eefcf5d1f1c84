package WeltaTra;

/** left op right between two keys: a key column and the key (column or value) it is compared with. */
class ComparisonCondition extends Condition {
   private IndexKey left;
   private IndexKey right;

   ComparisonCondition(ComparisonFilter filter, EvalContext options, Scope scope, boolean negated) {
      super(filter, options, scope, negated);
   }

   public FilterOperator getOperator() {
      return ((ComparisonFilter)this.getFilter()).getOperator();
   }

   public IndexKey getLeft() {
      return this.left;
   }

   public void setLeft(IndexKey left) {
      this.left = left;
   }

   public IndexKey getRight() {
      return this.right;
   }

   public void setRight(IndexKey right) {
      this.right = right;
   }
}
