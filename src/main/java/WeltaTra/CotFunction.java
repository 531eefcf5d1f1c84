/*
 * SQL COT function taking exactly one argument: returns null for a null argument, otherwise
 * cos/sin as a DOUBLE.
 */
package WeltaTra;

import java.sql.Types;

public class CotFunction extends SqlFunction {
   public CotFunction() {
      super("COT", Types.DOUBLE, 1, 1);
   }

   @Override
   public Object evaluate(EvalContext evaluator, Object[] arguments) throws Exception {
      this.checkArguments(arguments);
      if (isNull(arguments[0])) {
         return null;
      } else {
         double argument = ValueConverter.toDouble(arguments[0], 0.0D);
         // At 0 the sine is 0, so this yields infinity.
         double result = Math.cos(argument) / Math.sin(argument);
         return this.toResult(result);
      }
   }
}
