/*
 * Implements CURRENT_TIMESTAMP, typed as a JDBC TIMESTAMP: each call checks its arguments and
 * returns the current date and time.
 */
package WeltaTra;

import java.sql.Types;

public class CurrentTimestampFunction extends SqlFunction {
   public CurrentTimestampFunction() {
      super("CURRENT_TIMESTAMP", Types.TIMESTAMP, 0, 0);
   }

   @Override
   public Object evaluate(EvalContext conn, Object[] args) throws Exception {
      this.checkArguments(args);
      return DateTime.now();
   }
}
