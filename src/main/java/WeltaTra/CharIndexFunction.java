/*
 * Implements a CHARINDEX SQL function that searches for the first argument inside the second,
 * using the context's collation, from an optional start offset.
 */
package WeltaTra;

import java.sql.Types;

public class CharIndexFunction extends SqlFunction {

	public CharIndexFunction() {
		super("CHARINDEX", Types.INTEGER, 2, 3);
	}

	@Override
	public Object evaluate(EvalContext ctx, Object[] params) throws Exception {
		checkArguments(params);
		if (isNull(params[0]) || isNull(params[1])) {
			return null;
		}
		String str = ValueConverter.asString(params[1], null);
		String search = ValueConverter.asString(params[0], null);
		if (str.length() == 0 || search.length() == 0) {
			return -1;
		}
		int start = 0;
		if (params.length > 2) {
			// Negative starts clamp to 0; a start past the end, e.g. 10 on "abc", returns -1
			// without searching.
			start = Math.max(StringUtils.toInt(ValueConverter.asString(params[2], null), 0), 0);
			if (start > str.length()) {
				return -1;
			}
		}
		return StringSearch.indexOf(ctx.getCollation(), str, search, start);
	}
}
