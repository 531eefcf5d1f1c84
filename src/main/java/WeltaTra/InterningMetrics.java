/*
 * Accumulates interning counts split into table, column and extra buckets, plus the distinct names
 * seen. Two shared instances are fetched from the connection context's cache under fixed keys, one
 * for table info and one for column info.
 */
package WeltaTra;

import java.util.HashSet;

public final class InterningMetrics implements CacheItem {
   private int totalCount;
   private int tableInterns;
   private int columnInterns;
   private int extraInterns;
   /**
    * Being a set, adding the same name twice keeps one entry.
    */
   private final HashSet<String> internedNames = new HashSet<>();

   public static InterningMetrics getTableInfo(ConnectionContext context) {
      return (InterningMetrics)context.getCache().get("cdata:metadata:extrainfo:interning-metrics:tableinfo");
   }

   public static InterningMetrics getColumnInfo(ConnectionContext context) {
      return (InterningMetrics)context.getCache().get("cdata:metadata:extrainfo:interning-metrics:columninfo");
   }

   @Override
   public void dispose() {
   }

   /**
    * totalCount grows by the sum of all three arguments, so addCounts(2, 3, 0) adds 5.
    */
   public void addCounts(int table, int column, int extra) {
      this.tableInterns += table;
      this.columnInterns += column;
      this.extraInterns += extra;
      this.totalCount += table + column + extra;
   }

   public void addInternedName(String name) {
      this.internedNames.add(name);
   }
}
