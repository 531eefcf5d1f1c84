/*
 * Evaluates one binary operator on two Literals. NULL propagates, and CONCAT joins text. Numbers
 * are computed in the type numericType picks from both operands' ranks. DOUBLE uses plain doubles;
 * other types go through BigDecimal, and the result narrows back to INTEGER or BIGINT when it
 * fits. Division by zero, non-numeric text and & on non-integers raise SQL-area DbExceptions.
 */
package WeltaTra;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Types;

/** Applies arithmetic and concatenation to typed values. */
class ExpressionEvaluator {
    /** The result of left op right; NULL when either side is NULL. Numbers are carried in the wider of both types. */
    public static Literal apply(ArithmeticOperator op, Literal left, Literal right) throws ServiceException {
        if (left.getType() == LiteralType.NULL || right.getType() == LiteralType.NULL) {
            return new Literal(LiteralType.NULL, null);
        }
        if (op == ArithmeticOperator.CONCAT) {
            // CONCAT always yields VARCHAR, even for two numbers, and is decided before any
            // numeric conversion.
            return new Literal(Types.VARCHAR, ValueConverter.asString(left.getValue(), "") + ValueConverter.asString(right.getValue(), ""));
        }
        int type = numericType(left.getType(), right.getType());
        if (type == Types.DOUBLE) {
            // A DOUBLE on either side makes both sides doubles, so 1 / 2 with one side DOUBLE
            // gives 0.5.
            return new Literal(type, apply(op, ValueConverter.toDouble(left.getValue(), 0), ValueConverter.toDouble(right.getValue(), 0)));
        }
        BigDecimal x = number(op, left);
        BigDecimal y = number(op, right);
        // Checked before the switch so BigDecimal's own ArithmeticException never escapes; signum
        // also treats 0.00 as zero.
        if (y.signum() == 0 && (op == ArithmeticOperator.DIVIDE || op == ArithmeticOperator.MODULUS)) {
            throw divideByZero();
        }
        // INTEGER and BIGINT count as integral, while DECIMAL keeps fractions.
        boolean integral = type != Types.DECIMAL;
        BigDecimal r;
        switch (op) {
            case PLUS:
                r = x.add(y);
                break;
            case MINUS:
                r = x.subtract(y);
                break;
            case MULTIPLY:
                r = x.multiply(y);
                break;
            case DIVIDE:
                // Integral division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3;
                // decimal division keeps 34 significant digits.
                r = integral ? x.divide(y, 0, RoundingMode.DOWN) : x.divide(y, MathContext.DECIMAL128);
                break;
            case MODULUS:
                r = x.remainder(y);
                break;
            // The remaining operator is a bitwise AND of both values taken as longs, and it is
            // allowed only for integral types.
            default:
                if (!integral) {
                    throw ErrorFactory.createFormatted(DialectType.SQL, "The operator & cannot be applied to {0} and {1}.",
                        new Object[] { left.getValue(), right.getValue() });
                }
                r = BigDecimal.valueOf(x.longValue() & y.longValue());
        }
        // An INTEGER-typed result stays INTEGER only while it fits in 32 bits, so 2147483647 + 1
        // becomes BIGINT 2147483648; a BIGINT-typed result stays BIGINT even when small.
        if (integral && r.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) >= 0 && r.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0 && type == Types.INTEGER) {
            return new Literal(Types.INTEGER, r.intValue());
        }
        // An integral result beyond 64 bits falls through to DECIMAL instead of wrapping.
        if (integral && r.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) >= 0 && r.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0) {
            return new Literal(Types.BIGINT, r.longValue());
        }
        return new Literal(Types.DECIMAL, r);
    }

    private static double apply(ArithmeticOperator op, double x, double y) throws ServiceException {
        switch (op) {
            case PLUS:
                return x + y;
            case MINUS:
                return x - y;
            case MULTIPLY:
                return x * y;
            case DIVIDE:
            case MODULUS:
                // This is the same zero check as the BigDecimal path; without it, doubles would
                // give Infinity or NaN instead of an error.
                if (y == 0) {
                    throw divideByZero();
                }
                return op == ArithmeticOperator.DIVIDE ? x / y : x % y;
            default:
                throw ErrorFactory.createFormatted(DialectType.SQL, "The operator & cannot be applied to {0} and {1}.", new Object[] { x, y });
        }
    }

    /** INTEGER, BIGINT, DECIMAL or DOUBLE: the wider of the number types two values are computed in (text as DECIMAL). */
    public static int numericType(int leftType, int rightType) {
        int l = numericType(leftType);
        int r = numericType(rightType);
        return TypeRules.shouldPromote(l, r) ? r : l;
    }

    private static int numericType(int sqlType) {
        // Ranks 1 and 2 compute as INTEGER, 3 as BIGINT and 5 as DOUBLE; rank 4 and every other
        // rank compute as DECIMAL.
        switch (TypeRules.rank(sqlType)) {
            case 1:
            case 2:
                return Types.INTEGER;
            case 3:
                return Types.BIGINT;
            case 5:
                return Types.DOUBLE;
            default:
                return Types.DECIMAL;
        }
    }

    private static BigDecimal number(ArithmeticOperator op, Literal value) throws ServiceException {
        // A value that does not convert gives null here, and the error reports it together with
        // the operator.
        BigDecimal n = ValueConverter.toNumber(value.getValue());
        if (n == null) {
            throw ErrorFactory.createFormatted(DialectType.SQL, "The operator {0} cannot be applied to '{1}'.", new Object[] { op, value.getValue() });
        }
        return n;
    }

    private static ServiceException divideByZero() {
        return ErrorFactory.create(DialectType.SQL, "Division by zero.");
    }
}
