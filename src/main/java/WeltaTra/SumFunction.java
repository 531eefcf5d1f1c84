package WeltaTra;

import java.util.List;

public final class SumFunction extends BaseFunction {
    private ResultValue cachedResult;

    public SumFunction(NamedFilter filter, List<Expression> args) {
        super(filter, "SUM", args);
    }

    @Override
    public ResultValue evaluate(EvalContext env) throws Exception {
        if (cachedResult == null) {
            ResultValue baseResult = super.evaluate(env);
            int targetType = -1;
            // Widen the argument type so the sum has room to grow
            switch (baseResult.type) {
                case -6:
                    targetType = 4;
                    break;
                case 4:
                case 5:
                    targetType = -5;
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
                int[] converted = NumericUtil.resolveType(env.getTypeContext(), targetType, null, null, null, false);
                this.cachedResult = new ResultValue(targetType, converted[0], converted[1], converted[2]);
            }
        }
        return this.cachedResult;
    }
}
