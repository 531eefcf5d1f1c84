package WeltaTra;

import java.util.List;

/**
 * Joins each master row with the detail rows of the current lookup. A joined row holds the master's values, then
 * the detail's; the ON conditions that are not key comparisons are checked on it.
 */
abstract class JoinOperator {
   protected final JoinContext context;
   private Object[] last;

   JoinOperator(JoinContext context) {
      this.context = context;
   }

   public JoinType getJoinType() {
      return this.context.getJoinType();
   }

   /** The joined row of master and detail; a null side is that of the row last merged (NULLs when there is none). */
   protected Row mergeRows(Row master, Row detail) {
      int n = this.context.getMasterWidth();
      Column[] columns = this.context.getColumns();
      Object[] values = this.last == null ? new Object[columns.length] : this.last.clone();
      if(master != null) {
         System.arraycopy(master.getValues(), 0, values, 0, n);
      }
      if(detail != null) {
         System.arraycopy(detail.getValues(), 0, values, n, columns.length - n);
      }
      this.last = values;
      return new Row(columns, values);
   }

   /** The empty detail row (the lookup read no rows) joins a LEFT master as it is; other rows are for the subclass to decide. */
   protected Row joinRow(Row master, Row detail, Row emptyDetail) throws Exception {
      return detail == emptyDetail && this.getJoinType() == JoinType.LEFT ? this.mergeRows(master, emptyDetail) : null;
   }

   public void joinAll(Row master, List<Row> output) throws Exception {
      Row empty = this.context.getEmptyDetail();
      List<Row> details = this.context.getDetails();
      for(Row detail : details.isEmpty() ? List.of(empty) : details) {
         Row joined = this.joinRow(master, detail, empty);
         if(joined != null && this.context.accepts(joined)) {
            output.add(joined);
         }
      }
      // the next master starts without a detail
      this.last = null;
   }
}
