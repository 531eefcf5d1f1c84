package WeltaTra;

/** A comparison of a column with a value in a criteria text. */
class FilterCondition {
	private final String column;
	private final FilterOperator operator;
	private final Object value;

	FilterCondition(String column, FilterOperator operator, Object value) {
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	public String getColumn() {
		return column;
	}

	public FilterOperator getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}
}
