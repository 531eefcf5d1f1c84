/*
 * Turns one SQL string into a statement tree. The constructor first splits the whole string into
 * tokens, ending with an END token. statement() then reads them by recursive descent, with
 * position as the cursor. Expressions are parsed by precedence, loosest first: OR, AND, NOT,
 * predicates, additive, multiplicative, unary, primary. The fields current and context hold the
 * statement being built, so that ? parameters and function calls get its QueryContext; select()
 * saves and restores them around a subquery. Any misplaced token raises a ServiceException that
 * quotes the token's source text and its 1-based position.
 */
package WeltaTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Parses the SQL the driver runs into its query model: SELECT of expressions with literals, ? parameters,
 * arithmetic, conditions, function calls, CASE and column aliases, FROM [schema.]table [alias] with JOINs, WHERE,
 * ORDER BY and LIMIT; INSERT, UPDATE, DELETE and EXEC.
 */
final class SqlParser {
    /**
     * Token kinds. END marks the end of the input and is always the last token, so peek() never
     * reads past the list.
     */
    private static final int WORD = 0, QUOTED = 1, NUMBER = 2, STRING = 3, SYMBOL = 4, END = 5;
    /**
     * Words in this set cannot be bare identifiers or unquoted aliases; written as [SELECT] or
     * "SELECT" they tokenize as QUOTED and are accepted as names.
     */
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP", "ORDER", "BY", "LIMIT", "JOIN",
        "ON", "AS", "CASE", "WHEN", "THEN", "ELSE", "END", "IS", "NOT", "NULL", "AND", "OR", "IN", "LIKE", "INNER", "LEFT", "OUTER", "ASC", "DESC",
        "SET", "VALUES"));
    /**
     * tokenize takes the first entry that matches, so the two-character operators must come before
     * their one-character prefixes; with "<" listed first, "<=" would split into "<" and "=".
     */
    private static final String[] SYMBOLS = { "<=", ">=", "<>", "!=", "||", "(", ")", ",", "+", "-", "*", "/", "%", "=", "<", ">", "?", ";", "." };

    /**
     * start and end are offsets into sql, with end exclusive; they give error positions and let
     * selectItem copy an item's original text as its label.
     */
    private record Token(int kind, String text, int start, int end) {
    }

    private final String sql;
    private final List<Token> tokens = new ArrayList<>();
    /**
     * The statement being built; an IN subquery is created with it as parent.
     */
    private SqlNode current;
    /**
     * The QueryContext of current; ? parameters are added to it and function calls receive it.
     */
    private QueryContext context;
    /**
     * Index in tokens of the next unread token.
     */
    private int position;

    private SqlParser(String sql) throws ServiceException {
        this.sql = sql;
        tokenize();
    }

    public static SqlNode parse(String sql) throws ServiceException {
        return new SqlParser(sql).statement();
    }

    /**
     * Accepts exactly one statement, chosen by its first keyword, with an optional trailing ";".
     * For example, "SELECT 1; SELECT 2" fails at the second SELECT because the END token must
     * follow.
     */
    private SqlNode statement() throws ServiceException {
        SqlNode statement;
        if (isKeyword(peek(), "SELECT")) {
            statement = select(null);
        } else if (acceptKeyword("INSERT")) {
            expectKeyword("INTO");
            // Values pair with the listed names by position, so the counts must match. With three
            // names and two values, expectSymbol(",") meets ")"; with two names and three values,
            // expectSymbol(")") meets ",".
            CommandQuery insert = command(CommandType.INSERT);
            expectSymbol("(");
            List<String> names = new ArrayList<>();
            do {
                names.add(identifier());
            } while (acceptSymbol(","));
            expectSymbol(")");
            expectKeyword("VALUES");
            expectSymbol("(");
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    expectSymbol(",");
                }
                insert.getColumns().add(new ColumnRef(names.get(i), expression()));
            }
            expectSymbol(")");
            statement = insert;
        } else if (acceptKeyword("UPDATE")) {
            CommandQuery update = command(CommandType.UPDATE);
            expectKeyword("SET");
            assignments(update.getColumns());
            update.setWhere(acceptKeyword("WHERE") ? expression() : null);
            statement = update;
        } else if (acceptKeyword("DELETE")) {
            expectKeyword("FROM");
            CommandQuery delete = command(CommandType.DELETE);
            delete.setWhere(acceptKeyword("WHERE") ? expression() : null);
            statement = delete;
        } else if (acceptKeyword("EXEC") || acceptKeyword("EXECUTE")) {
            CommandQuery exec = command(CommandType.EXECUTE);
            // The assignments are optional: EXEC proc alone, or followed by ";", gives a call with
            // no columns.
            if (peek().kind != END && !isSymbol(peek(), ";")) {
                assignments(exec.getColumns());
            }
            statement = exec;
        } else {
            throw unexpected();
        }
        acceptSymbol(";");
        if (peek().kind != END) {
            throw unexpected();
        }
        return statement;
    }

    /** The statement of a command on the table (or procedure) named next. */
    private CommandQuery command(CommandType type) throws ServiceException {
        // The command has no parent, so it gets a fresh QueryContext; current and context switch
        // to it before the table name and the expressions are read.
        CommandQuery command = type == CommandType.EXECUTE ? new ProcedureCall(null) : new CommandQuery(null, type);
        current = command;
        context = command.getContext();
        command.setTable(tableName());
        return command;
    }

    /** name = expression, ... */
    private void assignments(ArgumentList<ColumnRef> pairs) throws ServiceException {
        // Reads at least one name = expression pair and stops at the first pair not followed by
        // ",".
        do {
            String name = identifier();
            expectSymbol("=");
            pairs.add(new ColumnRef(name, expression()));
        } while (acceptSymbol(","));
    }

    /**
     * SELECT items | * [FROM table [alias] {[INNER | LEFT [OUTER]] JOIN table [alias] ON condition}] [WHERE condition]
     * [ORDER BY expression [ASC | DESC], ...] [LIMIT n]; a subquery (parent not null) shares the parent's parameters.
     */
    private SelectQuery select(SqlNode parent) throws ServiceException {
        expectKeyword("SELECT");
        // The outer statement is saved here and restored at the end, so parsing can continue in
        // the enclosing query once a subquery is done.
        SqlNode outer = current;
        SelectQuery select = new SelectQuery(parent);
        current = select;
        context = select.getContext();
        ArgumentList<FilterNode> columns = new ArgumentList<>();
        // "*" leaves the column list empty, which SelectQuery reads as all columns of its rows.
        if (!acceptSymbol("*")) {
            do {
                columns.add(selectItem());
            } while (acceptSymbol(","));
        }
        select.setColumns(columns);
        if (acceptKeyword("FROM")) {
            select.setTable(aliased(tableName()));
            // LEFT [OUTER] JOIN gives LEFT; JOIN or INNER JOIN gives INNER. Each join's ON
            // condition is a full expression.
            while (isKeyword(peek(), "JOIN") || isKeyword(peek(), "INNER") || isKeyword(peek(), "LEFT")) {
                JoinType type = acceptKeyword("LEFT") ? JoinType.LEFT : JoinType.INNER;
                if (type == JoinType.LEFT) {
                    acceptKeyword("OUTER");
                } else {
                    acceptKeyword("INNER");
                }
                expectKeyword("JOIN");
                TableRef table = aliased(tableName());
                expectKeyword("ON");
                select.getJoins().add(new TableJoin(type, table, expression()));
            }
        }
        if (acceptKeyword("WHERE")) {
            select.setWhere(expression());
        }
        if (acceptKeyword("ORDER")) {
            expectKeyword("BY");
            ArgumentList<OrderByItem> orderBy = new ArgumentList<>();
            do {
                FilterNode expression = expression();
                // ASC is the default; the keyword is accepted but adds nothing.
                SortDirection direction = acceptKeyword("DESC") ? SortDirection.Desc : SortDirection.Asc;
                if (direction == SortDirection.Asc) {
                    acceptKeyword("ASC");
                }
                orderBy.add(new OrderByItem(expression, direction, direction == SortDirection.Asc, false));
            } while (acceptSymbol(","));
            select.setOrderBy(orderBy);
        }
        if (acceptKeyword("LIMIT")) {
            Token token = peek();
            // LIMIT takes only plain digits that fit in 31 bits, so Integer.parseInt cannot
            // overflow. 2147483647 has a bitLength of 31 and passes; 2147483648 has 32 and fails;
            // "1.5" fails the pattern.
            if (token.kind != NUMBER || !token.text.matches("\\d+") || new java.math.BigInteger(token.text).bitLength() > 31) {
                throw unexpected();
            }
            position++;
            select.setLimit(Integer.parseInt(token.text));
        }
        current = outer;
        context = outer == null ? null : outer.getContext();
        return select;
    }

    /** [[catalog.]schema.]name */
    private TableRef tableName() throws ServiceException {
        // Reads at most three dotted parts, counted from the right: a.b gives schema a and table
        // b, and a.b.c adds catalog a. A fourth "." is left for the caller, where it fails.
        List<String> parts = new ArrayList<>();
        do {
            parts.add(identifier());
        } while (parts.size() < 3 && acceptSymbol("."));
        int n = parts.size();
        return TableRef.of(n == 3 ? parts.get(0) : null, n >= 2 ? parts.get(n - 2) : null, parts.get(n - 1));
    }

    /** The table with the [AS] alias written after it. */
    private TableRef aliased(TableRef table) throws ServiceException {
        // An alias is AS then a name, a quoted name, or an unreserved word; this keeps FROM t
        // WHERE ... from taking WHERE as the alias.
        if (acceptKeyword("AS") || peek().kind == QUOTED || peek().kind == WORD && !isReserved(peek())) {
            table.setAlias(identifier());
        }
        return table;
    }

    /** expression [[AS] alias]; without an alias a column reference is labelled with its column's name, another item with its text. */
    private FilterNode selectItem() throws ServiceException {
        // Without an alias, "SELECT a + 1" is labelled "a + 1", the text from its first token's
        // start to its last token's end; a column reference takes the reference's own name.
        int start = peek().start;
        FilterNode node = expression();
        String label = node instanceof ColumnRef ? node.getName() : sql.substring(start, tokens.get(position - 1).end);
        if (acceptKeyword("AS") || peek().kind == QUOTED || peek().kind == WORD && !isReserved(peek())) {
            label = identifier();
        }
        node.setAlias(label);
        return node;
    }

    /** condition OR condition: the loosest level of expressions. */
    private FilterNode expression() throws ServiceException {
        // Operators of a level are grouped from the left, and AND binds tighter: a OR b AND c
        // becomes a OR (b AND c).
        FilterNode node = conjunction();
        while (acceptKeyword("OR")) {
            node = new CompoundFilter(BooleanOperator.Or, node, conjunction());
        }
        return node;
    }

    private FilterNode conjunction() throws ServiceException {
        FilterNode node = negation();
        while (acceptKeyword("AND")) {
            node = new CompoundFilter(BooleanOperator.And, node, negation());
        }
        return node;
    }

    private FilterNode negation() throws ServiceException {
        // NOT binds looser than comparisons: NOT a = 1 parses as NOT (a = 1), and NOT NOT x nests.
        return acceptKeyword("NOT") ? new NotFilter(negation()) : predicate();
    }

    /** a IS [NOT] NULL, a [NOT] LIKE b, a [NOT] IN (list | SELECT ...), a op b, or a alone. */
    private FilterNode predicate() throws ServiceException {
        FilterNode left = additive();
        if (acceptKeyword("IS")) {
            // IS [NOT] NULL becomes a comparison with a NULL literal.
            FilterOperator operator = acceptKeyword("NOT") ? FilterOperator.IS_NOT : FilterOperator.IS;
            expectKeyword("NULL");
            return new ComparisonFilter(left, operator, new ValueNode(new Literal(LiteralType.NULL, null)));
        }
        // A NOT after the left operand must lead into LIKE or IN. Otherwise position steps back so
        // the error quotes the NOT token.
        boolean not = acceptKeyword("NOT");
        if (acceptKeyword("LIKE")) {
            FilterNode like = new ComparisonFilter(left, FilterOperator.LIKE, additive());
            return not ? new NotFilter(like) : like;
        }
        if (acceptKeyword("IN")) {
            FilterOperator operator = not ? FilterOperator.NOT_IN : FilterOperator.IN;
            expectSymbol("(");
            FilterNode in;
            if (isKeyword(peek(), "SELECT")) {
                in = new ListFilter(left, operator, select(current));
            } else {
                List<FilterNode> values = new ArrayList<>();
                do {
                    values.add(expression());
                } while (acceptSymbol(","));
                in = new ComparisonFilter(left, operator, new ValueListFilter(values.toArray(new FilterNode[0])));
            }
            expectSymbol(")");
            return in;
        }
        if (not) {
            position--;
            throw unexpected();
        }
        // Only one comparison is read: in a < b < c the second "<" is left over and the statement
        // fails later. Since "<=" is already one token, the array order does not matter here.
        String[] symbols = { "=", "<>", "!=", "<", "<=", ">", ">=" };
        FilterOperator[] operators = { FilterOperator.EQUAL, FilterOperator.NOT_EQUAL, FilterOperator.NOT_EQUAL, FilterOperator.SMALLER,
            FilterOperator.SMALLER_EQUAL, FilterOperator.BIGGER, FilterOperator.BIGGER_EQUAL };
        for (int i = 0; i < symbols.length; i++) {
            if (acceptSymbol(symbols[i])) {
                return new ComparisonFilter(left, operators[i], additive());
            }
        }
        return left;
    }

    private FilterNode additive() throws ServiceException {
        FilterNode node = multiplicative();
        while (true) {
            if (acceptSymbol("+")) {
                node = new ArithmeticNode(ArithmeticOperator.PLUS, node, multiplicative());
            } else if (acceptSymbol("-")) {
                node = new ArithmeticNode(ArithmeticOperator.MINUS, node, multiplicative());
            } else if (acceptSymbol("||")) {
                node = new ArithmeticNode(ArithmeticOperator.CONCAT, node, multiplicative());
            } else {
                return node;
            }
        }
    }

    private FilterNode multiplicative() throws ServiceException {
        FilterNode node = unary();
        while (true) {
            if (acceptSymbol("*")) {
                node = new ArithmeticNode(ArithmeticOperator.MULTIPLY, node, unary());
            } else if (acceptSymbol("/")) {
                node = new ArithmeticNode(ArithmeticOperator.DIVIDE, node, unary());
            } else if (acceptSymbol("%")) {
                node = new ArithmeticNode(ArithmeticOperator.MODULUS, node, unary());
            } else {
                return node;
            }
        }
    }

    private FilterNode unary() throws ServiceException {
        if (acceptSymbol("-")) {
            // Unary minus becomes 0 minus the operand, so -5 parses as 0 - 5, and - -5 nests as 0
            // - (0 - 5).
            return new ArithmeticNode(ArithmeticOperator.MINUS, new ValueNode(new Literal(Types.INTEGER, 0)), unary());
        }
        return acceptSymbol("+") ? unary() : primary();
    }

    private FilterNode primary() throws ServiceException {
        Token token = peek();
        if (token.kind == NUMBER) {
            position++;
            try {
                // The tokenizer accepts any run of digits and dots, such as 1.2.3. If
                // ValueFactory.number rejects the text with a NumberFormatException, position
                // steps back so the error quotes that token.
                return new ValueNode(ValueFactory.number(token.text));
            } catch (NumberFormatException e) {
                position--;
                throw unexpected();
            }
        }
        if (token.kind == STRING) {
            position++;
            return new ValueNode(new Literal(Types.VARCHAR, token.text));
        }
        if (acceptSymbol("?")) {
            // Each ? adds a parameter to the current statement's context, in the order the
            // parameters are read.
            return context.addParameter();
        }
        if (acceptSymbol("(")) {
            FilterNode node = expression();
            expectSymbol(")");
            return node;
        }
        if (acceptKeyword("NULL")) {
            return new ValueNode(new Literal(LiteralType.NULL, null));
        }
        if (isKeyword(peek(), "TRUE") || isKeyword(peek(), "FALSE")) {
            // If TRUE is accepted the value is true; otherwise FALSE is accepted and !true gives
            // false.
            return new ValueNode(new Literal(Types.BOOLEAN, acceptKeyword("TRUE") || !acceptKeyword("FALSE")));
        }
        if (acceptKeyword("CASE")) {
            return caseExpression();
        }
        // The name may be quoted, but only an unquoted word followed by "(" is a function call.
        String name = identifier();
        if (token.kind == WORD && acceptSymbol("(")) {
            List<FilterNode> arguments = new ArrayList<>();
            if (!acceptSymbol(")")) {
                do {
                    arguments.add(expression());
                } while (acceptSymbol(","));
                expectSymbol(")");
            }
            return FunctionRegistry.call(context, name, arguments);
        }
        if (isSymbol(peek(), ".")) {
            List<String> parts = new ArrayList<>(List.of(name));
            while (acceptSymbol(".")) {
                parts.add(identifier());
            }
            int n = parts.size();
            // The last part is the column and the parts before it name its table, counted from the
            // right. t.x gives table t; s.t.x adds schema s; c.s.t.x adds catalog c.
            return new ColumnRef(TableRef.of(n > 3 ? parts.get(n - 4) : null, n > 2 ? parts.get(n - 3) : null, parts.get(n - 2)), parts.get(n - 1));
        }
        // A bare word that names a known function is a call with no arguments, so a column with
        // such a name has to be quoted.
        if (token.kind == WORD && FunctionRegistry.find(name) != null) {
            return FunctionRegistry.call(context, name, new ArrayList<>());
        }
        return new ColumnRef(name);
    }

    /** CASE [operand] WHEN ... THEN ... [WHEN ...] [ELSE ...] END */
    private FilterNode caseExpression() throws ServiceException {
        // With WHEN right after CASE there is no operand (searched CASE); otherwise an operand is
        // read first. Either form needs at least one WHEN.
        FilterNode operand = isKeyword(peek(), "WHEN") ? null : expression();
        List<WhenClause> whenClauses = new ArrayList<>();
        while (acceptKeyword("WHEN")) {
            FilterNode when = expression();
            expectKeyword("THEN");
            whenClauses.add(new WhenClause(when, expression()));
        }
        if (whenClauses.isEmpty()) {
            throw unexpected();
        }
        FilterNode otherwise = acceptKeyword("ELSE") ? expression() : null;
        expectKeyword("END");
        return new CaseExpression(context, operand, whenClauses, otherwise);
    }

    private String identifier() throws ServiceException {
        Token token = peek();
        // A quoted name or any unreserved word is accepted; keywords, numbers, strings and symbols
        // are not.
        if (token.kind != QUOTED && (token.kind != WORD || isReserved(token))) {
            throw unexpected();
        }
        position++;
        return token.text;
    }

    private Token peek() {
        return tokens.get(position);
    }

    private static boolean isKeyword(Token token, String keyword) {
        return token.kind == WORD && token.text.equalsIgnoreCase(keyword);
    }

    private static boolean isReserved(Token token) {
        // Locale.ROOT makes upper-casing independent of the default locale, so a lowercase "in"
        // still matches IN under a Turkish locale.
        return RESERVED.contains(token.text.toUpperCase(Locale.ROOT));
    }

    private boolean acceptKeyword(String keyword) {
        if (isKeyword(peek(), keyword)) {
            position++;
            return true;
        }
        return false;
    }

    private void expectKeyword(String keyword) throws ServiceException {
        if (!acceptKeyword(keyword)) {
            throw unexpected();
        }
    }

    private static boolean isSymbol(Token token, String symbol) {
        return token.kind == SYMBOL && token.text.equals(symbol);
    }

    private boolean acceptSymbol(String symbol) {
        if (isSymbol(peek(), symbol)) {
            position++;
            return true;
        }
        return false;
    }

    private void expectSymbol(String symbol) throws ServiceException {
        if (!acceptSymbol(symbol)) {
            throw unexpected();
        }
    }

    /**
     * The position is 1-based: a token at offset 0 is reported at position 1. At the END token the
     * message speaks of the end of the statement instead.
     */
    private ServiceException unexpected() {
        Token token = peek();
        if (token.kind == END) {
            return ErrorFactory.create(DialectType.SQL, "Malformed SQL statement: unexpected end of the statement.");
        }
        return ErrorFactory.createFormatted(DialectType.SQL, "Malformed SQL statement: unexpected '{0}' at position {1}.",
            new Object[] { sql.substring(token.start, token.end), token.start + 1 });
    }

    /** Words, [quoted] or "quoted" names, numbers, 'strings' ('' for a quote) and symbols. */
    private void tokenize() throws ServiceException {
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (Character.isLetter(c) || c == '_' || c == '@') {
                while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '@')) {
                    i++;
                }
                tokens.add(new Token(WORD, sql.substring(start, i), start, i));
            } else if (Character.isDigit(c) || c == '.' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
                while (i < sql.length() && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(new Token(NUMBER, sql.substring(start, i), start, i));
            } else if (c == '\'' || c == '[' || c == '"') {
                // Strings, [names] and "names" share this loop; a doubled closer stands for one
                // closer, so 'it''s' gives it's and [a]]b] gives a]b.
                char close = c == '[' ? ']' : c;
                StringBuilder text = new StringBuilder();
                for (i++; ; i++) {
                    if (i >= sql.length()) {
                        // Reports the opening character and its 1-based position when no closer is
                        // found.
                        throw ErrorFactory.createFormatted(DialectType.SQL, "Malformed SQL statement: unclosed {0} at position {1}.", new Object[] { c, start + 1 });
                    }
                    // Only a closer that is not followed by a second closer ends the text; for a
                    // doubled one, the first is skipped and the second is kept.
                    if (sql.charAt(i) == close && (i + 1 >= sql.length() || sql.charAt(i + 1) != close)) {
                        break;
                    }
                    if (sql.charAt(i) == close) {
                        i++;
                    }
                    text.append(sql.charAt(i));
                }
                i++;
                tokens.add(new Token(c == '\'' ? STRING : QUOTED, text.toString(), start, i));
            } else {
                String symbol = null;
                for (String s : SYMBOLS) {
                    if (sql.startsWith(s, i)) {
                        symbol = s;
                        break;
                    }
                }
                if (symbol == null) {
                    throw ErrorFactory.createFormatted(DialectType.SQL, "Malformed SQL statement: unexpected '{0}' at position {1}.", new Object[] { c, start + 1 });
                }
                i += symbol.length();
                tokens.add(new Token(SYMBOL, symbol, start, i));
            }
        }
        // END sits at sql.length(), so an error there uses the end-of-statement message.
        tokens.add(new Token(END, "", sql.length(), sql.length()));
    }
}
