/*
 * SQL function DEGREES, taking exactly one argument and returning a DOUBLE.
 */
package WeltaTra;

import java.sql.Types;

public class DegreesFunction extends SqlFunction
{
	public DegreesFunction()
	{
		super("DEGREES", Types.DOUBLE, 1, 1);
	}

	public Object evaluate(EvalContext connect, Object values[])
		throws Exception
	{
		checkArguments(values);
		// A null argument yields null; otherwise the value, converted with 0.0 as the default, is
		// multiplied by 180/π, so π gives 180.
		if(isNull(values[0]))
			return null;
		else
			return converter.toDouble(values[0], 0.0D) * 57.295779513082323D;
	}
}
