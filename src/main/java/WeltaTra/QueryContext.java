package WeltaTra;

import java.util.ArrayList;
import java.util.List;

/** What the parser collects about one statement: its parameter markers and its aggregate calls. */
class QueryContext {
    private final List<BoundParameter> parameters;
    private final List<BaseFunction> aggregates = new ArrayList<>();

    QueryContext() {
        this(new ArrayList<>());
    }

    private QueryContext(List<BoundParameter> parameters) {
        this.parameters = parameters;
    }

    /** The context of a statement inside this one: the same parameter markers, its own aggregates. */
    public QueryContext nested() {
        return new QueryContext(parameters);
    }

    /** A new parameter marker, named after its place in the statement. */
    public ParameterRef addParameter() {
        BoundParameter parameter = new BoundParameter("@p" + (parameters.size() + 1));
        parameters.add(parameter);
        return new ParameterRef(parameter.getName());
    }

    public List<BoundParameter> getParameters() {
        return parameters;
    }

    public void addAggregate(BaseFunction aggregate) {
        aggregates.add(aggregate);
    }

    public List<BaseFunction> getAggregates() {
        return aggregates;
    }
}
