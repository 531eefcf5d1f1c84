package WeltaTra;

public final class Constants {
  public static final byte[] DEFAULT_BYTES = new byte[0];
}
