/*
 * Looks up SQL functions by name without regard to case, by upper-casing the name with the root
 * locale. Scalar functions are registered once, in a static block, under the name each reports.
 * Aggregates map a name to a constructor of their node, and SUM is the only one listed. call
 * checks aggregates first and requires exactly one argument, then requires a known scalar and
 * wraps it in a BaseFunction node.
 */
package WeltaTra;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

/** The functions the engine looks up by name: scalar functions, and aggregates with the node that computes them. */
final class FunctionRegistry {
    private static final Map<String, SqlFunction> SCALARS = new HashMap<>();
    /**
     * Map.of makes this map unmodifiable, so no aggregates can be added at run time.
     */
    private static final Map<String, BiFunction<QueryContext, List<FilterNode>, BaseFunction>> AGGREGATES = Map.of("SUM", SumFunction::new);

    static {
        for (SqlFunction function : new SqlFunction[] { new AbsFunction(), new CharFunction(), new CharIndexFunction(), new CotFunction(),
            new DegreesFunction(), new CurrentDateFunction(), new CurrentTimeFunction(), new CurrentTimestampFunction(), new ExpressionFunction() }) {
            // A later function that reports the same name replaces an earlier one.
            SCALARS.put(function.getName(), function);
        }
    }

    private FunctionRegistry() {
    }

    public static SqlFunction find(String name) {
        // The root locale keeps upper-casing the same under any default locale, such as Turkish,
        // where i does not become I.
        return SCALARS.get(name.toUpperCase(Locale.ROOT));
    }

    public static boolean isAggregate(String name) {
        return AGGREGATES.containsKey(name.toUpperCase(Locale.ROOT));
    }

    /** The node of a call of the named function. */
    public static BaseFunction call(QueryContext context, String name, List<FilterNode> arguments) throws ServiceException {
        String key = name.toUpperCase(Locale.ROOT);
        if (isAggregate(key)) {
            if (arguments.size() != 1) {
                throw SqlFunction.wrongArgumentCount(key, arguments.size(), "1");
            }
            return AGGREGATES.get(key).apply(context, arguments);
        }
        if (find(key) == null) {
            // The message uses the name as written, not the upper-cased key.
            throw ErrorFactory.createFormatted(DialectType.SQL, "Unknown function: {0}.", new Object[] { name });
        }
        return new BaseFunction(context, key, arguments);
    }
}
