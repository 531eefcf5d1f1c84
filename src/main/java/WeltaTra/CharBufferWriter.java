/*
 * Callback that receives a slice of a char array, given by offset and length.
 */
package WeltaTra;

public interface CharBufferWriter {
   void write(char[] buffer, int offset, int length) throws Exception;
}
