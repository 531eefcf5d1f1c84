package WeltaTra;

public class CurrentTimestampFunction extends SqlFunction {
   public CurrentTimestampFunction() {
      super("CURRENT_TIMESTAMP", 93, 0, 0);
   }

   @Override
   public Object evaluate(SessionContext conn, Object[] args) throws Exception {
      this.checkArgs(args);
      return DateTime.now();
   }
}
