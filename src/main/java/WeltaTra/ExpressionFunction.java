package WeltaTra;

/**
 * A scalar function which evaluates SQL expressions.
 * <br/>
 * There are two call syntax options for this function. The first is
 * {@code function ::= EXPR ( [ expression ] ) }
 * In this case, a string parameter is parsed as an expression and evaluated;
 * other values are returned as they are.
 * <br/>
 * The second call syntax is
 * {@code function ::= EXPR ( [ operator ], [ operand1 ], [operand2] ) }
 * <br/>
 * An example would be "EXPR ('+', ?, ?)".
 *
 * The second form supports the operators +, -, *, /, %, & and ||.
 * The || operator indicates string concatenation.
 */

public class ExpressionFunction extends SqlFunction {
	private boolean exprOnly;

	
	public ExpressionFunction() {
		this(false);
	}
	
	public ExpressionFunction(boolean exprOnly) {
		// Accepts 1 to 3 arguments. Any count other than 3, including 2, takes the
		// single-expression branch and ignores the rest.
		super("EXPR", -99, 1, 3);
		this.exprOnly = exprOnly;
	}
	
	@Override
	public boolean isExpressionOnly() {
		return exprOnly;
	}

	/**
	 * Matches are exact, with no trimming. Any other string, including the empty one from a null
	 * operator, throws.
	 */
	public static ArithmeticOperator toOperator(String operator) throws Exception {
		if (operator.equals("||")) {
			return ArithmeticOperator.CONCAT;
		}
		if (operator.equals("+")) {
			return ArithmeticOperator.PLUS;
		}
		if (operator.equals("-")) {
			return ArithmeticOperator.MINUS;
		}
		if (operator.equals("*")) {
			return ArithmeticOperator.MULTIPLY;
		}
		if (operator.equals("/")) {
			return ArithmeticOperator.DIVIDE;
		}
		if (operator.equals("%")) {
			return ArithmeticOperator.MODULUS;
		}
		if (operator.equals("&")) {
			return ArithmeticOperator.BitwiseAND;
		}
		throw ErrorFactory.create("Function", ErrorFactory.message("Invalid expression syntax {0}.",
			new Object[] {operator}), new Object[0]);

	}
	
	@Override
	public Object evaluate(EvalContext context, Object[] arguments) throws Exception {
		

		checkArguments(arguments);
		int length = arguments.length;


		Object result;
		if (length == 3) {
			String operator = arguments[0] != null ? arguments[0] + "" : "";
			ArithmeticOperator op = toOperator(operator);
	
			Literal val1;
	
			// Null operands become NULL literals, so the evaluator decides how nulls propagate.
			if (isNull(arguments[1])) {
				val1 = new Literal(LiteralType.NULL, null);
			} else {
				val1 = ValueFactory.create(arguments[1]);
			}
	
			Literal val2;
			if (isNull(arguments[2])) {
				val2 = new Literal(LiteralType.NULL, null);
			} else {
				val2 = ValueFactory.create(arguments[2]);
			}
	
	
			Literal evaluated = ExpressionEvaluator.apply(op, val1, val2);
			// A NULL result is returned as Java null rather than as a literal.
			if (evaluated.getType() == LiteralType.NULL) {
				result = null;
			} else {
				result = evaluated.getValue();
			}
		} else {
			if (arguments[0] instanceof String) {
				String str = (String) arguments[0];
				// An empty string is returned unchanged without being parsed.
				if (StringUtils.isEmpty(str)) {
					result = str;
				}else {
					try {
						result = ExpressionParser.parse(str).evaluate(null);
					}catch(ExpressionParseException e) {
						String errString = "";
						// Builds a caret under the failing character, treating the position as
						// 1-based. Position 3 gives two spaces, then "^". A position of 0 or less
						// gives a message with no excerpt.
						if (e.getPosition() > 0) {
							errString += StringUtils.NEWLINE;
							errString += str;
							errString += StringUtils.NEWLINE;
							for (int i = 0; i < e.getPosition()-1; i++) {
								errString += " ";
							}
							errString += "^";
						}
						throw ErrorFactory.create("Function", ErrorFactory.message("Invalid expression syntax {0}.",
								new Object[] {errString}), new Object[0]);
					}
				}
			} else {
				result = arguments[0];
			}
		}

		
	   ResultValue returnType = context.getResultType();
	   if (returnType != null) {
	     // Converts only when the context supplies a result type. Otherwise the raw value is
	     // returned.
	     result = converter.convert(result, returnType.dataType, returnType.columnSize, null);
	   }
		return result;
	}

}
