/*
 * A rule kind that accepts only list arguments and rejects every other hook. While a statement's
 * bounds are inspected, it records whether any bounds were seen (leaf) and whether any formed a
 * valid numeric range (found). createSource wraps the superclass's source with these two flags and
 * the inner source in a FilteredRowSource.
 */
package WeltaTra;

class FilteredSerializer extends RuleKind {

	RowSource innerSource;
	private boolean found;
	private boolean leaf = true;

	FilteredSerializer(RowSource innerSource) {
		this.innerSource = innerSource;
	}

	@Override
	public RowSource createSource(SqlNode statement) throws Exception {
		// The flags are read only after super.createSource returns, so they reflect every
		// acceptBounds call made up to that point.
		RowSource rowSource = super.createSource(statement);
		return new FilteredRowSource(innerSource, rowSource, found, leaf);
	}

	@Override
	protected boolean acceptArgument(Argument argument, Scope scope) {
		return argument instanceof ListArgument;
	}

	/**
	 * Any call clears leaf, even with null bounds. found becomes true only for a range NumericUtil
	 * accepts, and nothing resets it, so one valid range survives later invalid ones and later
	 * reuse of this instance.
	 */
	@Override
	protected boolean acceptBounds(Bounds bounds) {
		leaf = false;
		boolean valid = bounds != null && NumericUtil.isValidRange(bounds.getLower(), bounds.getUpper(), bounds.getStep());
		if (valid) {
			found = true;
		}
		return valid;
	}

	@Override
	protected boolean acceptFilter(FilterNode node, Scope scope) {
		return false;
	}

	@Override
	protected boolean acceptFilterNode(FilterNode node) {
		return false;
	}

	@Override
	protected boolean acceptFilterLeaf(FilterNode node) {
		return false;
	}

	@Override
	protected boolean acceptFilterScoped(FilterNode node, Scope scope) {
		return false;
	}

	@Override
	protected boolean acceptReference(ColumnRef reference, Scope scope) {
		return false;
	}

	/**
	 * The bounds are checked only for their effect on the flags; the statement itself is always
	 * rejected.
	 */
	@Override
	protected boolean acceptStatement(SelectQuery statement, Scope scope) {
		acceptBounds(statement.getBounds());
		return false;
	}

	@Override
	protected boolean acceptExpression(FilterNode expression, Scope scope) {
		return false;
	}

	@Override
	protected boolean acceptLiteral(Literal literalArg) {
		return false;
	}
}
