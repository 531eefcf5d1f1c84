package WeltaTra;

/** A parameter marker (?), named @p1, @p2, ... in the order of the statement; its value is bound per execution. */
class ParameterRef extends FilterNode {
    private final String name;

    ParameterRef(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object evaluate(EvalContext context, Rows rows) {
        return context.getParameter(name).getValue();
    }

    @Override
    public ResultValue resolveType(EvalContext context) {
        return ResultValue.of(context, ValueFactory.typeOf(evaluate(context, null)), null, null);
    }

    @Override
    public boolean isConstant() {
        return true;
    }
}
