package WeltaTra;

/** What an operation gets besides its connection: where its rows go. */
public class OperationInput {
    private final RowCollector output = new RowCollector();

    public RowCollector getOutput() {
        return output;
    }
}
