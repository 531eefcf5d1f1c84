/*
 * Contract for sinks that accept a slice of a character array, possibly throwing any exception.
 */
package WeltaTra;

public interface CharWriter {
   void write(char[] data, int offset, int length) throws Exception;
}
