/*
 * Computes SQL ABS of one argument. Null stays null; Integer, Long, Float, Double and BigDecimal
 * keep their own type; any other value is converted to double first.
 */
package WeltaTra;

import java.math.BigDecimal;

public class AbsFunction extends SqlFunction {

    public AbsFunction() {
        super("ABS", -99, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] arguments) throws Exception {
        checkArguments(arguments);
        if (isNull(arguments[0])) {
            return null;
        } else {
            if (arguments[0] instanceof Integer)
                return Math.abs(((Integer) arguments[0]).intValue());
            if (arguments[0] instanceof Double)
                return Math.abs(((Double) arguments[0]).doubleValue());
            if (arguments[0] instanceof BigDecimal)
                return ((BigDecimal) arguments[0]).abs();
            if (arguments[0] instanceof Long)
                return Math.abs(((Long) arguments[0]).longValue());
            if (arguments[0] instanceof Float)
                return Math.abs(((Float) arguments[0]).floatValue());
            // Any other type, such as Short or a numeric String, goes through a double conversion,
            // so the result here is a Double.
            return Math.abs(ValueConverter.toDouble(arguments[0], 0.00D));
        }
    }

}
