package WeltaTra;

/** The session calls are queued on, with the tracer of its work. */
class CallQueue {
    private final Tracer tracer;

    /**
     * The tracer is fixed at construction and returned unchanged.
     */
    CallQueue(Tracer tracer) {
        this.tracer = tracer;
    }

    public Tracer getTracer() {
        return tracer;
    }
}
