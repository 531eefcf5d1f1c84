/*
 * Tracks cancellation per thread through nested scopes kept in a thread-local: enter makes a new
 * scope whose parent is the current one, and close restores that parent. markIfInterrupted flags
 * the current scope when an exception signals interruption, or re-interrupts the thread if no
 * scope is active. On close, a cancelled scope passes the flag to its parent, or to the thread
 * when outermost.
 */
package WeltaTra;

public class CancelScope implements AutoCloseable {
   private static final ThreadLocal<CancelScope> current = new ThreadLocal();
   private final CancelScope parent;
   private boolean cancelled;
   private boolean propagate = true;

   private CancelScope(CancelScope parent) {
      this.parent = parent;
   }

   public boolean isCancelled() {
      return this.cancelled;
   }

   public static CancelScope enter() {
      CancelScope parent = current.get();
      CancelScope scope = new CancelScope(parent);
      current.set(scope);
      return scope;
   }

   public static void markIfInterrupted(Throwable e) {
      boolean interrupted = false;
      if (e instanceof java.sql.SQLException) {
         java.sql.SQLException se = (java.sql.SQLException)e;
         // Only an SQLException with both error code 301 and exactly this message counts as an
         // interruption.
         if (se.getErrorCode() == 301 && se.getMessage().equals("Thread interrupted.")) {
            interrupted = true;
         }
      } else if (e instanceof InterruptedException) {
         interrupted = true;
      }

      if (interrupted) {
         CancelScope scope = current.get();
         if (scope == null) {
            Thread.currentThread().interrupt();
         } else {
            scope.cancelled = true;
         }

      }
   }

   public static <T extends Throwable> void rethrow(T t) throws T {
      markIfInterrupted(t);
      throw t;
   }

   @Override
   public void close() {
      // Uses the parent of the thread's current scope rather than of this, so close must run on
      // the innermost scope.
      CancelScope oldParent = current.get().parent;
      if (this.propagate && this.cancelled) {
         if (oldParent == null) {
            Thread.currentThread().interrupt();
         } else {
            oldParent.cancelled = true;
         }
      }

      current.set(oldParent);
   }
}
