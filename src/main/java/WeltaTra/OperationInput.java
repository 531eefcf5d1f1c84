package WeltaTra;

/** What an operation gets besides its connection: where its rows go. */
public class OperationInput {
    private final RowCollector output = new RowCollector();
    private final RequestData requestData = new RequestData(output);

    /** The metadata request whose rows go to the output. */
    public RequestData getRequestData() {
        return requestData;
    }

    public RowCollector getOutput() {
        return output;
    }
}
