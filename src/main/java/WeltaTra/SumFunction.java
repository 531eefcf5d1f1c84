/*
 * Resolves the result type of SUM by widening the argument type taken from BaseFunction, so the
 * total has room to grow. The result is cached on the first call, so later calls reuse it whatever
 * environment they pass.
 */
package WeltaTra;

import java.sql.Types;
import java.util.List;

public final class SumFunction extends BaseFunction {
    private ResultValue cachedResult;

    public SumFunction(QueryContext filter, List<FilterNode> args) {
        super(filter, "SUM", args);
    }

    @Override
    public ResultValue resolveType(EvalContext env) throws Exception {
        if (cachedResult == null) {
            ResultValue baseResult = super.resolveType(env);
            // -1 means no widening; any type the switch does not list, such as BIGINT or DOUBLE,
            // keeps the base result unchanged.
            int targetType = -1;
            // Widen the argument type so the sum has room to grow
            switch (baseResult.dataType) {
                case Types.TINYINT:
                    targetType = Types.INTEGER;
                    break;
                // SMALLINT is widened directly to BIGINT, while TINYINT is only widened to
                // INTEGER.
                case Types.INTEGER:
                case Types.SMALLINT:
                    targetType = Types.BIGINT;
                    break;
                case 5000:
                    targetType = 5002;
                    break;
                case 5001:
                case 5002:
                    targetType = 5003;
                    break;
            }
            if (targetType == -1) {
                this.cachedResult = baseResult;
            } else {
                // The three elements of the returned array become the new ResultValue's remaining
                // fields, in array order.
                int[] converted = NumericUtil.resolveType(env.getTypeContext(), targetType, null, null, null, false);
                this.cachedResult = new ResultValue(targetType, converted[0], converted[1], converted[2]);
            }
        }
        return this.cachedResult;
    }
}
