package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/**
 * One join step: its type, the master rows' key cursor, the ON conditions that are not key comparisons, and once the
 * detail side is read, the joined columns and the detail rows of the current lookup.
 */
class JoinContext {
   private final JoinType type;
   private final Transaction transaction;
   private final Column[] masterColumns;
   private final FilterNode residual;
   private final EvalContext eval;
   private Column[] columns;
   private Row emptyDetail;
   private List<Row> details = new ArrayList<>();

   JoinContext(JoinType type, Transaction transaction, Column[] masterColumns, FilterNode residual, EvalContext eval) {
      this.type = type;
      this.transaction = transaction;
      this.masterColumns = masterColumns;
      this.residual = residual;
      this.eval = eval;
   }

   public JoinType getJoinType() {
      return this.type;
   }

   public Transaction getTransaction() {
      return this.transaction;
   }

   /** True once the master rows have no keys left to look up. */
   public boolean isShortCircuited() {
      return this.transaction.isExhausted();
   }

   /** True when a lookup reads the detail rows itself; false when it only gives the condition that reads them. */
   public boolean isDirectQuery() {
      return this.eval != null;
   }

   /** The detail side's columns (from its first lookup): the joined row has the master's columns, then these. */
   public void setDetailColumns(Column[] detailColumns) {
      int n = this.masterColumns.length;
      this.columns = new Column[n + detailColumns.length];
      System.arraycopy(this.masterColumns, 0, this.columns, 0, n);
      for(int i = 0; i < detailColumns.length; i++) {
         Column c = detailColumns[i];
         this.columns[n + i] = new Column(c.getTable(), c.getName(), n + i, c);
      }
      this.emptyDetail = new Row(detailColumns, new Object[detailColumns.length]);
   }

   public Column[] getColumns() {
      return this.columns;
   }

   public int getMasterWidth() {
      return this.masterColumns.length;
   }

   public Row getEmptyDetail() {
      return this.emptyDetail;
   }

   public List<Row> getDetails() {
      return this.details;
   }

   public void setDetails(List<Row> details) {
      this.details = details;
   }

   /** Whether a joined row holds the ON conditions that are not key comparisons. */
   public boolean accepts(Row joined) throws Exception {
      if(this.residual == null) {
         return true;
      }
      this.eval.setColumns(this.columns);
      return Boolean.TRUE.equals(this.residual.evaluate(this.eval, joined));
   }
}
