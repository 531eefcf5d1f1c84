package WeltaTra;

import java.text.Collator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The context expressions and function calls are evaluated in: the connection settings, the bound parameters,
 * the tables statements read and the columns of the current rows.
 */
class EvalContext {
    private final Map<String, String> settings;
    private final List<BoundParameter> parameters;
    private final TableReader tables;
    private Column[] columns = new Column[0];
    private ResultValue resultType;

    EvalContext(Map<String, String> settings, List<BoundParameter> parameters, TableReader tables) {
        this.settings = settings;
        this.parameters = parameters;
        this.tables = tables;
    }

    /** A context for a statement run inside this one (a subquery): the same settings, parameters and tables. */
    public EvalContext nested() {
        return new EvalContext(settings, parameters, tables);
    }

    /** The rows of a table the query reads; an error when no table source knows the table. */
    public Rows openTable(TableRef table, SelectQuery query) throws Exception {
        Rows rows = tables == null ? null : tables.read(table, query, this);
        if (rows == null) {
            throw ErrorFactory.createFormatted(DialectType.SQL, "Unable to find the table '{0}'.", new Object[] { table });
        }
        return rows;
    }

    public Map<String, String> getSettings() {
        return settings;
    }

    /** The settings types take their default sizes from. */
    public Map<String, String> getTypeContext() {
        return settings;
    }

    /** Text comparison as QueryEngineMode says: case-insensitive unless CaseSensitive. */
    public Collator getCollation() {
        Collator collator = Collator.getInstance(Locale.ROOT);
        collator.setStrength("CaseSensitive".equalsIgnoreCase(settings.get("QueryEngineMode")) ? Collator.TERTIARY : Collator.SECONDARY);
        return collator;
    }

    public ValueComparator getComparator() {
        return new ValueComparator(getCollation());
    }

    public ValueConverter getConverter() {
        return new ValueConverter();
    }

    /** The type the function being called must return, or null when the function's value gives it. */
    public ResultValue getResultType() {
        return resultType;
    }

    public void setResultType(ResultValue resultType) {
        this.resultType = resultType;
    }

    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    public Column findColumn(ColumnRef column) {
        for (Column c : columns) {
            if (c.getName().equalsIgnoreCase(column.getName())) {
                return c;
            }
        }
        return null;
    }

    public BoundParameter getParameter(String name) {
        for (BoundParameter p : parameters) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }
}
