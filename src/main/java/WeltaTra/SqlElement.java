package WeltaTra;

/** An element of the statements the engine runs, with the table it reads. */
abstract class SqlElement {
   private TableRef table;

   public TableRef getTable() {
      return this.table;
   }

   public void setTable(TableRef table) {
      this.table = table;
   }

   protected void copyFrom(SqlElement element) {
      this.table = element.table;
   }
}
