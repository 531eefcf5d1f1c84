package WeltaTra;

/**
 * A Scalar Function returns current date
 * 
 */

public class CurrentDateFunction extends SqlFunction {

	public CurrentDateFunction() {
		super("CURRENT_DATE", 91, 0, 0);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		checkArguments(args);
		DateTime now = DateTime.now();
		DateTime result = new DateTime(now.getYear(), now.getMonth(), now.getDay());
		return result;
	}
}
