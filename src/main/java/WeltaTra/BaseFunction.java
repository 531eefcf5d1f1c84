package WeltaTra;

import java.util.List;

/**
 * A function call: a scalar function of {@link FunctionRegistry} evaluated per row, or an aggregate whose
 * value the statement computes over its rows and puts in a column that the operand then names.
 */
class BaseFunction extends FilterNode {
    protected final String name;
    protected final List<FilterNode> arguments;
    protected FilterNode operand;

    BaseFunction(QueryContext queryContext, String name, List<FilterNode> arguments) {
        this.name = name;
        this.arguments = arguments;
        if (FunctionRegistry.isAggregate(name)) {
            queryContext.addAggregate(this);
        }
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) throws Exception {
        if (operand != null) {
            return operand.evaluate(context, rows);
        }
        return call(context, rows, resolveType(context));
    }

    /** The declared type of the function; for functions typed by their arguments, the type of the value when constant, else of the first argument. */
    @Override
    public ResultValue resolveType(EvalContext context) throws Exception {
        SqlFunction function = FunctionRegistry.find(name);
        if (function != null && function.getDataType() != -99) {
            return ResultValue.of(context, function.getDataType(), null, null);
        }
        if (function != null && isConstant()) {
            return ResultValue.of(context, ValueFactory.typeOf(call(context, null, null)), null, null);
        }
        return arguments.get(0).resolveType(context);
    }

    @Override
    public boolean isConstant() throws Exception {
        if (operand != null || FunctionRegistry.find(name) == null) {
            return false;
        }
        for (FilterNode argument : arguments) {
            if (!argument.isConstant()) {
                return false;
            }
        }
        return true;
    }

    /** The type of the column holding the value when it has been computed, else the call's own type. */
    protected ResultValue resolveOperandType(EvalContext context) throws Exception {
        return operand != null ? operand.resolveType(context) : resolveType(context);
    }

    private Object call(EvalContext context, Rows rows, ResultValue resultType) throws Exception {
        SqlFunction function = FunctionRegistry.find(name);
        if (function == null) {
            throw ErrorFactory.createFormatted(DialectType.SQL, "The {0} function can be used only in the select list of a statement.", new Object[] { name });
        }
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = arguments.get(i).evaluate(context, rows);
        }
        context.setResultType(resultType);
        return function.evaluate(context, values);
    }

    @Override
    public String getName() {
        return name;
    }

    public ArgumentList<FilterNode> getArguments() {
        ArgumentList<FilterNode> list = new ArgumentList<>();
        list.addAll(arguments);
        return list;
    }
}
