package WeltaTra;

public interface ByteSink {
    void write(byte[] bytes, int offset, int length);

    void finish();
}
