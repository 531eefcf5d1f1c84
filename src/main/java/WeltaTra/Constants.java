/*
 * Shared constants; EMPTY_BYTES is one zero-length array for reuse.
 */
package WeltaTra;

public final class Constants {
  public static final byte[] EMPTY_BYTES = new byte[0];
}
