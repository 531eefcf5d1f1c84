package WeltaTra;

/** A condition of a key column: the operator and the key column of the other side it compares with. */
class KeyCondition {
   private final FilterOperator operator;
   private final KeyColumn column;

   KeyCondition(FilterOperator operator, KeyColumn column) {
      this.operator = operator;
      this.column = column;
   }

   public FilterOperator getOperator() {
      return this.operator;
   }

   public KeyColumn getColumn() {
      return this.column;
   }
}
