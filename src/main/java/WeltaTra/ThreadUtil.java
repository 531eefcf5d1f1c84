package WeltaTra;

final class ThreadUtil {
   // helper threads never keep the JVM alive
   public static Thread newThread(Runnable task) {
      Thread thread = new Thread(task);
      thread.setDaemon(true);
      return thread;
   }
}
