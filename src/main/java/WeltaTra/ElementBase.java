package WeltaTra;

import java.util.Arrays;

/**
 * An element of a typed record: an oid, a flag telling whether it is important, and its data,
 * read through a cursor.
 */
public class ElementBase {
    protected TextBuffer text = new TextBuffer();
    private int oid;
    private boolean important;
    private byte[] data = new byte[0];
    private int position;
    private boolean valued;

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setOidAndFlag(int oid, boolean important) {
        this.oid = oid;
        this.important = important;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }

    public void setData(byte[] data, int size) {
        this.data = Arrays.copyOf(data, size);
        position = 0;
    }

    // marks the data as the element's value
    public void commit() {
        valued = true;
    }

    public boolean hasValue() {
        return valued;
    }

    public void rewind() {
        position = 0;
    }

    // reads count bytes (at most 4) at the cursor as a big-endian number
    public int readInt(int count) {
        int value = TextUtil.readInt(data, position, count);
        position += count;
        return value;
    }

    public long readLong() {
        long high = readInt(4) & 0xFFFFFFFFL;
        return high << 32 | readInt(4) & 0xFFFFFFFFL;
    }

    protected static void writeLong(TextBuffer buffer, long value) {
        for (int shift = 56; shift >= 0; shift -= 8)
            buffer.write((int) (value >>> shift));
    }

    @Override
    public String toString() {
        text.clear();
        text.append("Oid: ");
        text.appendLong(oid);
        if (important)
            text.append(" (important)");
        text.append(", Length: ");
        text.appendLong(getLength());
        return text.getText();
    }
}
