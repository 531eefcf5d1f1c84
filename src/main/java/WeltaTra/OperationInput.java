package WeltaTra;

/** What an operation gets besides its connection: where its rows go; for a mutation, the mutation and its table's options. */
public class OperationInput {
    private final RowCollector output = new RowCollector();
    private final RequestData requestData = new RequestData(output);
    private Mutation payload;
    private Options options;

    public OperationInput() {
    }

    OperationInput(Mutation payload, Options options) {
        this.payload = payload;
        this.options = options;
    }

    public Mutation getPayload() {
        return payload;
    }

    public Options getOptions() {
        return options;
    }

    /** The metadata request whose rows go to the output. */
    public RequestData getRequestData() {
        return requestData;
    }

    public RowCollector getOutput() {
        return output;
    }
}
