/*
 * Holds a byte array and a mark that starts at -1.
 */
package WeltaTra;

class ByteChunk {
  public int mark = -1;
  public byte[] bytes = Constants.EMPTY_BYTES;
}
