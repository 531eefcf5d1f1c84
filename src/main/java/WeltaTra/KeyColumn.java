package WeltaTra;

/** The value of a key in a row, read at the key's position. */
class KeyColumn extends FilterNode {
   private final IndexKey key;

   KeyColumn(IndexKey key) {
      this.key = key;
   }

   public IndexKey getKey() {
      return this.key;
   }

   @Override
   public Object evaluate(EvalContext context, Rows rows) throws Exception {
      return rows.getValue(this.key.getPosition());
   }

   @Override
   public ResultValue resolveType(EvalContext context) {
      return ResultValue.of(context, this.key.getSqlType(), null, null);
   }

   @Override
   public boolean isConstant() {
      return false;
   }
}
