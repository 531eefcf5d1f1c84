/*
 * A recursive-descent parser that turns EXPR text into a tree of ArithmeticNode and ValueNode.
 * additive handles + - & || at the lowest precedence, multiplicative handles * / %, and unary
 * handles minus, parentheses and literals. Each operator level loops, so operators associate to
 * the left. next() keeps one token of lookahead in token and type, and parse rejects any input
 * left after the expression.
 */
package WeltaTra;

import java.sql.Types;

/** Parses the text EXPR evaluates: numbers, quoted strings, parentheses, unary minus and the operators + - * / % & ||. */
final class ExpressionParser {
    private final ExpressionTokenizer tokenizer;
    private String token;
    private int type;

    private ExpressionParser(String text) {
        this.tokenizer = new ExpressionTokenizer(text, 1);
    }

    public static FilterNode parse(String text) throws ExpressionParseException {
        ExpressionParser parser = new ExpressionParser(text);
        parser.next();
        FilterNode node = parser.additive();
        if (parser.token != null) {
            throw parser.unexpected();
        }
        return node;
    }

    private FilterNode additive() throws ExpressionParseException {
        FilterNode node = multiplicative();
        // Left-associative, and & and || share the precedence of + and -: 1 - 2 - 3 builds (1 - 2)
        // - 3, and 'a' || 1 + 2 builds ('a' || 1) + 2.
        while (isOperator("+", "-", "&", "||")) {
            node = new ArithmeticNode(operator(), node, multiplicative());
        }
        return node;
    }

    private FilterNode multiplicative() throws ExpressionParseException {
        FilterNode node = unary();
        while (isOperator("*", "/", "%")) {
            node = new ArithmeticNode(operator(), node, unary());
        }
        return node;
    }

    private boolean isOperator(String... operators) {
        // Only type-1 tokens match, so a quoted '+' (type 3) is read as a value, not an operator.
        return type == 1 && java.util.Arrays.asList(operators).contains(token);
    }

    private FilterNode unary() throws ExpressionParseException {
        if (isOperator("-")) {
            next();
            // Unary minus becomes 0 - operand, and the recursion turns --5 into 0 - (0 - 5).
            return new ArithmeticNode(ArithmeticOperator.MINUS, new ValueNode(new Literal(Types.INTEGER, 0)), unary());
        }
        if (token == null) {
            throw unexpected();
        }
        FilterNode node;
        if (isOperator("(")) {
            next();
            node = additive();
            // The closing parenthesis is consumed by the shared next() below.
            if (!isOperator(")")) {
                throw unexpected();
            }
        } else if (type == 3) {
            node = new ValueNode(new Literal(Types.VARCHAR, token));
        } else if (type == 2) {
            node = new ValueNode(number());
        } else {
            throw unexpected();
        }
        next();
        return node;
    }

    private Literal number() throws ExpressionParseException {
        try {
            // A malformed number becomes a parse error at the tokenizer's position instead of a
            // NumberFormatException.
            return ValueFactory.number(token);
        } catch (NumberFormatException e) {
            throw unexpected();
        }
    }

    private ArithmeticOperator operator() throws ExpressionParseException {
        ArithmeticOperator operator;
        try {
            operator = ExpressionFunction.toOperator(token);
        } catch (Exception e) {
            throw unexpected();
        }
        next();
        return operator;
    }

    private void next() throws ExpressionParseException {
        token = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
        // A type of -1 clears the token, so every later null check treats it as the end of input.
        type = tokenizer.getTokenType();
        if (type == -1) {
            token = null;
        }
    }

    private ExpressionParseException unexpected() {
        return new ExpressionParseException(tokenizer.getPosition(), token == null ? "Unexpected end of the expression." : "Unexpected '" + token + "'.");
    }
}
