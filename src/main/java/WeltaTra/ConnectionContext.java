package WeltaTra;

public interface ConnectionContext {
}
