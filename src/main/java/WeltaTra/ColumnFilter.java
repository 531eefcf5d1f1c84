/*
 * Turns one comparison from a query filter into a rule string. The constructor resolves the column
 * id, the operator text and the compare values once, and toString renders them as an object
 * literal with unquoted keys. A negated comparison is resolved to the complementary operator
 * instead of being kept as a flag, and the empty tests carry no values.
 */
package WeltaTra;

import java.util.ArrayList;

class ColumnFilter {

	private final String columnId;
	private final String operator;
	private final String compareAttribute;
	private ArrayList<String> compareValues = null;
	private final boolean quoteValues;

	public ColumnFilter(FilterValue leftValue,
	                    FilterValue rightValue,
	                    FilterOperator filterOperator,
	                    String filterAttribute,
	                    boolean negated,
	                    boolean quoteVals) {

		// The column id comes from a property on the left value's column; the right value supplies
		// the compared values.
		columnId = leftValue.column.getProperty("other:MondayId");
		operator = operatorName(filterOperator, negated);
		compareAttribute = filterAttribute;
		// IS and IS_NOT test for emptiness and take no operand, so compareValues stays null and
		// toString writes an empty list.
		if (filterOperator != FilterOperator.IS
			&& filterOperator != FilterOperator.IS_NOT) {
			compareValues = MondayFilterTranslator.toStringList(rightValue);
		}
		quoteValues = quoteVals;
	}

	// Specifies operator
	private static String operatorName(FilterOperator filterOperator, boolean negated) {
		String opName;
		switch (filterOperator) {
			case EQUAL:
				opName = negated
					? operatorName(FilterOperator.NOT_EQUAL, false)
					: "any_of";
				break;
			case IN:
				opName = negated
					? operatorName(FilterOperator.NOT_IN, false)
					: "any_of";
				break;
			case NOT_EQUAL:
				opName = negated
					? operatorName(FilterOperator.EQUAL, false)
					: "not_any_of";
				break;
			case NOT_IN:
				opName = negated
					? operatorName(FilterOperator.IN, false)
					: "not_any_of";
				break;
			case IS:
				opName = negated
					? operatorName(FilterOperator.IS_NOT, false)
					: "is_empty";
				break;
			case IS_NOT:
				opName = negated
					? operatorName(FilterOperator.IS, false)
					: "is_not_empty";
				break;
			case BIGGER:
				opName = negated
					? operatorName(FilterOperator.SMALLER_EQUAL, false)
					: "greater_than";
				break;
			case BIGGER_EQUAL:
				opName = negated
					? operatorName(FilterOperator.SMALLER, false)
					: "greater_than_or_equals";
				break;
			case SMALLER:
				opName = negated
					? operatorName(FilterOperator.BIGGER_EQUAL, false)
					: "lower_than";
				break;
			case SMALLER_EQUAL:
				opName = negated
					? operatorName(FilterOperator.BIGGER, false)
					: "lower_than_or_equal";
				break;
			case CONTAINS:
				opName = negated ? "not_contains_text" : "contains_text";
				break;
			default:
				opName = "";
		}
		return opName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("column_id:").append("\"").append(columnId).append("\"");
		sb.append(",").append("compare_value:");
		// With values a and b, quoting gives ["a","b"] and no quoting gives [a,b].
		if (compareValues != null) {
			if (quoteValues) {
				sb.append("[\"")
					.append(OperationUtil.join("\",\"", compareValues))
					.append("\"]");
			} else {
				sb.append("[")
					.append(OperationUtil.join(",", compareValues))
					.append("]");
			}
		} else {
			sb.append("[]");
		}
		if (compareAttribute != null) {
			sb.append(",").append("compare_attribute:")
				.append("\"").append(compareAttribute).append("\"");
		}
		// The operator name is written without quotes, unlike the column id and the attribute.
		sb.append(",").append("operator:").append(operator);
		sb.append("}");
		return sb.toString();
	}

}
