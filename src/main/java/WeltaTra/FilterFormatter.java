package WeltaTra;

/** The SQL text of literal values and of lists of them: 'text', numbers as they are, NULL; (v1, v2, ...). */
class FilterFormatter {
    private static final FilterFormatter INSTANCE = new FilterFormatter();

    public static FilterFormatter getInstance() {
        return INSTANCE;
    }

    public String format(FilterNode node) {
        if (node instanceof ValueListFilter) {
            StringBuilder text = new StringBuilder("(");
            for (FilterNode value : ((ValueListFilter) node).getValues()) {
                text.append(text.length() > 1 ? ", " : "").append(format(value));
            }
            return text.append(")").toString();
        }
        if (!(node instanceof ValueNode)) {
            throw new IllegalArgumentException("Not a literal: " + node.getClass().getSimpleName());
        }
        Object value = ((ValueNode) node).getValue();
        return value == null ? "NULL" : new KeyFormatter(!(value instanceof Number)).format(value);
    }
}
