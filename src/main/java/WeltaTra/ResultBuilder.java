package WeltaTra;

/** Builds the result type of an argument (a select list item) in the context of the rows it is read from. */
class ResultBuilder {
	private FilterNode argument;

	public ResultBuilder forArgument(FilterNode argument) {
		this.argument = argument;
		return this;
	}

	public ResultValue build(EvalContext context) throws Exception {
		return argument.resolveType(context);
	}
}
