package WeltaTra;

public class ExecutionContext {
}
