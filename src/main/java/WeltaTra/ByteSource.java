/*
 * Gives bytes singly or into a buffer; failures surface as StreamException.
 */
package WeltaTra;

public interface ByteSource {
   int read() throws StreamException;

   int readBytes(byte[] buff, int len) throws StreamException;
}
