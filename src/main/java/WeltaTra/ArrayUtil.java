package WeltaTra;

import java.io.ByteArrayOutputStream;

// A byte array that grows as it is written to
public class ArrayUtil extends ByteArrayOutputStream {
}
