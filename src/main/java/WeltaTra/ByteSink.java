/*
 * Declares a byte output target with two write overloads, flush and finish.
 */
package WeltaTra;

public interface ByteSink {
    void write(byte[] bytes, int offset, int length);

    void finish();

    void write(byte[] bytes, int length);

    void flush();

    void finish(boolean sync);
}
