/*
 * Implements the SQL CURRENT_DATE scalar function, which takes today's date from the current clock
 * reading.
 */
package WeltaTra;

import java.sql.Types;

/**
 * A Scalar Function returns current date
 * 
 */

public class CurrentDateFunction extends SqlFunction {

	public CurrentDateFunction() {
		super("CURRENT_DATE", Types.DATE, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArguments(args);
		DateTime now = DateTime.now();
		// Rebuilding from year, month and day alone drops the time of day from the result.
		return new DateTime(now.getYear(), now.getMonth(), now.getDay());
	}
}
