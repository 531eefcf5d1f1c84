package WeltaTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Walks a WHERE clause and takes the conditions the API can apply as arguments: under AND, a comparison of a column
 * that names an argument (other:filtername, "OPS:name;OPS:name" for names by operator) with literals. What it does not
 * take goes to the output; the statement applies the whole WHERE clause to the rows again in any case.
 */
abstract class FilterTranslator {

    /** A condition taken as an argument. */
    static final class Pushed {
        final String argumentName;
        final String argumentType;
        final List<String> values;
        final String columnName;
        final String depth;
        final Enum<?> policy;
        final String owner;
        final FilterNode source;
        int level;

        Pushed(String argumentName, String argumentType, List<String> values, String columnName, String depth, Enum<?> policy, String owner, FilterNode source) {
            this.argumentName = argumentName;
            this.argumentType = argumentType;
            this.values = values;
            this.columnName = columnName;
            this.depth = depth;
            this.policy = policy;
            this.owner = owner;
            this.source = source;
        }
    }

    protected final ConnectorConfig columns;
    /** The conditions (and rules) the statement applies itself. */
    protected final ArrayList<Object> output = new ArrayList<>();
    /** The conditions read through the rows of a parent level, with their column. */
    protected final Hashtable<ComparisonFilter, ColumnDefinition> columnByFilter = new Hashtable<>();
    private final ArrayList<Pushed> conditions = new ArrayList<>();
    private ComparisonFilter current;

    protected FilterTranslator(ConnectorConfig columns) {
        this.columns = columns;
    }

    public void visit(FilterNode filterNode, boolean negated) throws TranslationException {
        if (!negated && filterNode instanceof CompoundFilter && ((CompoundFilter) filterNode).getOperator() == BooleanOperator.And) {
            visit(((CompoundFilter) filterNode).getLeft(), false);
            visit(((CompoundFilter) filterNode).getRight(), false);
        } else if (!negated && filterNode instanceof ComparisonFilter) {
            ComparisonFilter cf = (ComparisonFilter) filterNode;
            beginCondition(cf);
            FilterValue left = new FilterValue();
            FilterValue right = new FilterValue();
            if (FilterSupport.resolveOperands(cf, left, right, columns, cf.getOperator(), null) && fits(getColumnLimit(cf, left.getColumn()), right))
                translateCondition(cf, left, right, cf.getOperator());
            else
                output.add(filterNode);
        } else
            output.add(filterNode);
    }

    // whether the values are within the column's limit
    private static boolean fits(Object limit, FilterValue right) {
        if (!(limit instanceof ColumnLimit) || ((ColumnLimit) limit).getCount() < 0)
            return true;
        int count = right.getType() == FilterSupport.FilterValueType.LIST ? right.getValues().size() : 1;
        return count <= ((ColumnLimit) limit).getCount();
    }

    /** Takes a comparison of the column left with the values right as the column's argument for the operator, else leaves it. */
    public void translateCondition(ComparisonFilter cf, FilterValue left, FilterValue right, FilterOperator op) throws TranslationException {
        ColumnDefinition cd = left.getColumn();
        String argumentName = resolveOperatorKey(cd, op);
        if (argumentName == null || right.getType() == FilterSupport.FilterValueType.NULL) {
            output.add(cf);
            return;
        }
        emitColumnCondition(cd, argumentName, cd.getAttribute("other:argumentType"), right.getValue(), right.getValues(), cd.getColumnName(),
                cd.getAttribute("other:depth"), cd.isIdColumn() ? ColumnPolicy.IDENTIFIER : ColumnPolicy.DEFAULT);
    }

    /** The limit on the values of a condition on the column; null: none. */
    protected Object getColumnLimit(ComparisonFilter cf, ColumnDefinition cd) throws TranslationException {
        return null;
    }

    /** The argument of the column for the operator: other:filtername for = and IN, or the name its "OPS:name;..." list gives. */
    protected String resolveOperatorKey(ColumnDefinition cd, FilterOperator op) {
        String names = cd.getAttribute("other:filtername");
        if (StringUtils.isEmpty(names))
            return null;
        if (names.indexOf(':') < 0)
            return op == FilterOperator.EQUAL || op == FilterOperator.IN ? names : null;
        for (String entry : StringUtils.split(names, ";")) {
            String[] parts = StringUtils.split(entry, ":");
            if (StringUtils.arrayContains(StringUtils.split(parts[0], ","), op.name(), false))
                return parts[1];
        }
        return null;
    }

    protected void beginCondition(ComparisonFilter cf) {
        current = cf;
    }

    /** The condition is applied by the statement: the arguments taken from it are dropped. */
    protected void emitFilter(FilterNode filterNode) {
        conditions.removeIf(pushed -> contains(filterNode, pushed.source));
        output.add(filterNode);
    }

    private static boolean contains(FilterNode node, FilterNode part) {
        if (node == part)
            return true;
        if (node instanceof CompoundFilter)
            return contains(((CompoundFilter) node).getLeft(), part) || contains(((CompoundFilter) node).getRight(), part);
        return node instanceof NotFilter && contains(((NotFilter) node).getOperand(), part);
    }

    /** Passes value (or values) as argument argumentName of type argumentType at the level of depth (null: the rows' level). */
    protected void emitColumnCondition(ColumnDefinition cd, String argumentName, String argumentType, String value, List<String> values, String columnName, String depth, Enum<?> policy) {
        emitColumnConditionWithOwner(cd, null, argumentName, argumentType, value, values, columnName, depth, policy);
    }

    /** As emitColumnCondition, the argument passed to the query field owner. */
    protected void emitColumnConditionWithOwner(ColumnDefinition cd, String owner, String argumentName, String argumentType, String value, List<String> values, String columnName, String depth, Enum<?> policy) {
        List<String> all = new ArrayList<>();
        if (values != null)
            all.addAll(values);
        else
            all.add(value);
        conditions.add(new Pushed(argumentName, argumentType, all, columnName, depth, policy, owner, current));
    }

    /** A time condition as the argument its operator names; the statement applies it when none does. */
    protected void emitTimestampCondition(ComparisonFilter cf, ColumnDefinition cd, FilterOperator op, String value, List<String> values) {
        String argumentName = resolveOperatorKey(cd, op);
        if (argumentName == null)
            output.add(cf);
        else
            emitColumnCondition(cd, argumentName, cd.getAttribute("other:argumentType"), value, values, cd.getColumnName(), cd.getAttribute("other:depth"), ColumnPolicy.DEFAULT);
    }

    public List<Pushed> getConditions() {
        return conditions;
    }

    /** Whether the level is read page by page: no argument picks its rows (or those of its parents' list). */
    public boolean isPaged(int level) {
        for (Pushed pushed : conditions) {
            if (pushed.level == level && pushed.policy != ColumnPolicy.DEFAULT)
                return false;
        }
        return true;
    }
}
