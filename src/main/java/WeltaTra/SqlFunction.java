package WeltaTra;

import java.util.Map;

/** A scalar SQL function: its name, result type (-99: typed by its arguments), argument count range and evaluation. */
public abstract class SqlFunction {
    protected static final ValueConverter converter = new ValueConverter();

    private final String name;
    private final int dataType;
    private final int minArguments;
    private final int maxArguments;

    protected SqlFunction(String name, int dataType, int minArguments, int maxArguments) {
        this.name = name;
        this.dataType = dataType;
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
    }

    public String getName() {
        return name;
    }

    public int getDataType() {
        return dataType;
    }

    public abstract Object evaluate(EvalContext context, Object[] arguments) throws Exception;

    /** True for functions that exist only to be evaluated by the engine, not pushed to the data source. */
    public boolean isExpressionOnly() {
        return false;
    }

    protected void checkArguments(Object[] arguments) throws ServiceException {
        if (arguments.length < minArguments || arguments.length > maxArguments) {
            throw wrongArgumentCount(name, arguments.length, minArguments == maxArguments ? "" + minArguments : minArguments + " to " + maxArguments);
        }
    }

    static ServiceException wrongArgumentCount(String function, int given, String expected) {
        return ErrorFactory.createFormatted(DialectType.SQL, "Wrong number of arguments for the {0} function: {1} given, {2} expected.",
            new Object[] { function, given, expected });
    }

    protected static boolean isNull(Object value) {
        return value == null;
    }

    /** A computed double as a SQL value: NULL when not a finite number. */
    protected Object toResult(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? null : value;
    }

    protected static boolean getOption(Map<String, String> settings, EngineOption option, boolean defaultValue) {
        String value = settings.get(option.name());
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
