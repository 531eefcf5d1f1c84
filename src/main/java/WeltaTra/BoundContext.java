package WeltaTra;

/** The context a bound query runs with, as statement index of its batch (1: a batch of one). */
class BoundContext {
    /**
     * The only state kept: the execution context handed to the constructor.
     */
    private final ExecutionContext context;

    BoundContext(ExecutionContext context, int index) {
        this.context = context;
    }

    public ExecutionContext getContext() {
        return context;
    }
}
