/*
 * Implements the SQL CHAR function. Its single argument is turned into an integer code, and a code
 * from 0 to 255 becomes a one-character string; null input or any other code gives null.
 */
package WeltaTra;

import java.sql.Types;

public class CharFunction extends SqlFunction
{
	public CharFunction()
	{
		super("CHAR", Types.VARCHAR, 1, 1);
	}

	public Object evaluate(EvalContext context, Object values[])
		throws Exception
	{
		checkArguments(values);
		if(isNull(values[0]))
			return null;
		int code = converter.toInt(values[0], -1);
		if(code < 0 || code > 255)
			return null;
		else
			return "" + (char)code;
	}
}
