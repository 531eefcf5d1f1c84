/*
 * A byte buffer that takes text encoded as UTF-8 and reads it back the same way.
 */
package WeltaTra;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A growing buffer of bytes, also written and read as text (UTF-8).
 */
public class TextBuffer extends ByteArrayOutputStream {

    /**
     * Only the count goes back to zero; the allocated array is kept.
     */
    public void clear() {
        reset();
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    public int getLength() {
        return size();
    }

    public String getText() {
        return toString(StandardCharsets.UTF_8);
    }

    public void append(String text) {
        writeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A lone surrogate char cannot be encoded on its own and becomes the charset's replacement
     * byte.
     */
    public void appendChar(char c) {
        append(String.valueOf(c));
    }

    public void appendLong(long value) {
        append(Long.toString(value));
    }
}
