package WeltaTra;

import java.util.List;

/**
 * The master rows of a join level as its key lookups read them: a cursor over the rows' key columns that each lookup
 * moves on by the keys it takes.
 */
class Transaction implements RowSet {
   private final List<Row> rows;
   private final Column[] columns;
   private final IndexKey[] keys;
   private final int kind;
   private int index = -1;

   Transaction(List<Row> rows, Column[] masterColumns, IndexKey[] keys, int kind) {
      this.rows = rows;
      this.keys = keys;
      this.kind = kind;
      this.columns = new Column[keys.length];
      for(int i = 0; i < keys.length; i++) {
         this.columns[i] = new Column(keys[i].getElementName(), i, masterColumns[keys[i].getPosition()]);
      }
   }

   @Override
   public int getKind() {
      return this.kind;
   }

   @Override
   public boolean next() {
      if(this.index < this.rows.size()) {
         ++this.index;
      }
      return this.index < this.rows.size();
   }

   @Override
   public Object getValue(int ordinal) throws Exception {
      return this.rows.get(this.index).getValue(this.keys[ordinal].getPosition());
   }

   @Override
   public Column[] getColumns() {
      return this.columns;
   }

   @Override
   public void close() {
      this.index = this.rows.size();
   }

   /** The number of rows whose keys were taken. */
   public int getRead() {
      return Math.max(this.index, 0);
   }

   public boolean isExhausted() {
      return this.index >= this.rows.size();
   }
}
