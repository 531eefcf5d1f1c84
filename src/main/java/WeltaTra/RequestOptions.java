package WeltaTra;

/** How a request runs: the execution context of its query, and the rows it returns at most (-1 for all). */
class RequestOptions {
    private final ExecutionContext context;
    private final int maxRows;

    RequestOptions(ExecutionContext context, int maxRows) {
        this.context = context;
        this.maxRows = maxRows;
    }

    public ExecutionContext getContext() {
        return context;
    }

    public int getMaxRows() {
        return maxRows;
    }
}
