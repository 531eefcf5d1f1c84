package WeltaTra;

public interface Connection2 {
}
