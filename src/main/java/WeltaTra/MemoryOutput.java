package WeltaTra;

import java.io.ByteArrayOutputStream;

/** An output kept in memory (a download without a file), read back with toByteArray. */
class MemoryOutput extends ByteArrayOutputStream {
}
