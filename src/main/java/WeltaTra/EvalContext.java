package WeltaTra;

import java.text.Collator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The context expressions and function calls are evaluated in: the connection settings, the bound parameters,
 * the tables statements read and the columns of the current rows.
 */
class EvalContext implements ConnectionHolder, ConnectionSettings, ConnectionSource {
    private final Map<String, String> settings;
    private final List<BoundParameter> parameters;
    private final TableReader tables;
    /**
     * Empty until setColumns; before that findColumn finds nothing.
     */
    private Column[] columns = new Column[0];
    private ResultValue resultType;
    /** The connection's cache (a statement's context shares its connection's). */
    KeyValueStore cache = new MemoryCache();
    /** The connection's log and last result (a statement's context shares its connection's). */
    JobLogger logger;
    RowCollector lastResult = new RowCollector();

    EvalContext(Map<String, String> settings, List<BoundParameter> parameters, TableReader tables) {
        this.settings = settings;
        this.parameters = parameters;
        this.tables = tables;
    }

    /** A context for a statement run inside this one (a subquery): the same settings, parameters and tables. */
    public EvalContext nested() {
        // The settings map is shared too, so setProperty in a nested context changes the outer
        // one.
        EvalContext nested = new EvalContext(settings, parameters, tables);
        nested.cache = cache;
        nested.logger = logger;
        nested.lastResult = lastResult;
        return nested;
    }

    /**
     * Subclasses get the same sharing as nested().
     */
    protected EvalContext(EvalContext outer) {
        this(outer.settings, outer.parameters, outer.tables);
        this.cache = outer.cache;
        this.logger = outer.logger;
        this.lastResult = outer.lastResult;
    }

    /** The connection the statement runs on: this context, which runs the queries of its requests. */
    public DriverConnection getConnection() {
        // The context serves as its own connection.
        return this;
    }

    @Override
    public String getProperty(String name) {
        return settings.get(name);
    }

    @Override
    public void setProperty(String name, String value) {
        settings.put(name, value);
    }

    @Override
    public KeyValueStore getCache() {
        return cache;
    }

    @Override
    public JobLogger getLogger() {
        return logger;
    }

    @Override
    public RowCollector getLastResult() {
        return lastResult;
    }

    @Override
    public RequestExecutor getExecutor() {
        // A fresh executor on every call, so none is kept between requests.
        return new RequestExecutor();
    }

    /**
     * The rows of a table the query reads; an error when no table source knows the table. Its DATE comparisons are
     * rewritten first, so that the source is given (and the statement applies) the rewritten condition.
     */
    public Rows openTable(TableRef table, SelectQuery query) throws Exception {
        new DateComparisonRewriter(new ExecutionContext(query)).rewrite(query);
        // A missing table reader and a reader that returns null both end in the same error.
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
        // A new collator on each call, so callers may change it freely.
        Collator collator = Collator.getInstance(Locale.ROOT);
        // SECONDARY ignores case but not accents, so "a" equals "A"; TERTIARY tells them apart.
        collator.setStrength("CaseSensitive".equalsIgnoreCase(settings.get("QueryEngineMode")) ? Collator.TERTIARY : Collator.SECONDARY);
        return collator;
    }

    public ValueComparator getComparator() {
        return new ValueComparator(getCollation());
    }

    public ValueConverter getConverter() {
        return new ValueConverter();
    }

    /** What key values are compared under: the collation. */
    public Collator getFormatOptions() {
        return getCollation();
    }

    /** The text key values are pushed as (plain, or quoted as SQL literals). */
    public KeyFormatter getFormatter(boolean quoted) {
        return new KeyFormatter(quoted);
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

    /** The column of the current rows a reference names; a qualified reference names a joined table's column by its alias or name. */
    public Column findColumn(ColumnRef column) {
        // An unqualified reference passes a null table name.
        return TableSource.find(columns, column.getTableRef() == null ? null : column.getTableRef().getName(), column.getName());
    }

    /** The column of the current rows the argument is, or null when it is no column of them. */
    public Column find(FilterNode argument) {
        return argument instanceof ColumnRef ? findColumn((ColumnRef) argument) : null;
    }

    public BoundParameter getParameter(String name) {
        for (BoundParameter p : parameters) {
            // Names match exactly, case included; the first match wins and null means none.
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }
}
