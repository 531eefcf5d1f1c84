/*
 * Reads and writes an element's data as one of six typed values: string (1), time (2), key id (3),
 * bytes (4), bool (5) and seconds (6). setHeader or setHeaderWithFlag fixes the type. Every
 * accessor calls checkType first, which throws CertificateException code 111 on a mismatch.
 * Writers replace the data and then commit. toString appends an indented line that renders the
 * value according to its type.
 */
package WeltaTra;

public class TypedValue extends ElementBase {
    /**
     * Reused by readString, which clears it before each conversion.
     */
    private TextBuffer buffer = new TextBuffer();
    /**
     * Stays 0 until a header is set; no accessor accepts 0, so each one throws before then.
     */
    private int valueType = 0;

    /**
     * Number of tabs that toString writes before the value line.
     */
    protected int indent = 1;

    public void setHeader(int oid, int valueType) {
        setOid(oid);
        this.valueType = valueType;
    }

    public void setHeaderWithFlag(int oid, int valueType, boolean important) {
        super.setOidAndFlag(oid, important);
        this.valueType = valueType;
    }

    public String readString() {
        checkType(1);
        buffer.clear();
        FormatUtils.appendText(buffer, this.getData(), 0, getLength());
        return buffer.getText();
    } 

    public long readTime() {
        checkType(2);
        // Rewinds so the long is read from the start. If there is no value, the result is
        // FormatUtils.defaultTime().
        rewind();
        return this.hasValue() ? this.readLong() : FormatUtils.defaultTime();
    }

    public void setTime(long time) {
        // A local buffer that shadows the field, so readString's buffer is untouched.
        TextBuffer buffer = new TextBuffer();
        checkType(2);
        writeLong(buffer, time);
        setData(buffer.getBytes(), buffer.getLength());
        commit();
    }

    public int readSeconds() {
        checkType(6);
        rewind();
        return readInt(4);
    }

    public byte[] readKeyId() {
        checkType(3);
        return this.getData();    
    }

    public void writeKeyId(byte[] data, int size) {
        checkType(3);
        this.setData(data, size);
        commit();
    }

    public byte[] readBytes() {
        checkType(4);
        return this.getData();
    }

    public int readBytesLength() {
        checkType(4);
        return this.getLength();
    }

    public void writeBytes(byte[] data, int size) {
        checkType(4);
        this.setData(data, size);
        commit();
    }

    public boolean readBool() {
        checkType(5);
        // Java bytes are signed, so 0x01 reads true, while 0x80 (-128) and 0x00 read false. Empty
        // data also reads false.
        return ((this.getLength() >= 1) && (this.getData()[0] > 0)); 
    }

    private void checkType(int type) throws CertificateException {
        if (type != this.valueType)
            throw new CertificateException(111, "The value type is not match.");   
    }

    @Override
    public String toString() {
        // The return value is ignored. This method continues by appending to this.text and returns
        // its contents.
        super.toString();

        this.text.append("\r\n");

        int count = this.indent;
        while (count-- > 0)
            this.text.appendChar('\t');

        switch (this.valueType) {
            case 1: {
                this.text.append("String: ");
                this.text.append(this.readString());
            } break;
            case 2: {
                this.text.append("Time: ");
                FormatUtils.appendDate(this.readTime(), "dd-MMM-yyyy HH:mm:ss", this.text);
            } break;
            case 3: {
                this.text.append("KeyId: ");
                // Always prints 8 bytes, whatever the key id's length.
                FormatUtils.appendHex(this.readKeyId(), 8, this.text);
            } break;
            case 4: {
                this.text.append("Bytes: ");
                FormatUtils.appendHex(this.readBytes(), this.readBytesLength(), this.text);
            } break;
            case 5: {
                this.text.append("Bool: ");
                this.text.append((this.readBool() ? "True" : "False"));
            } break;
            case 6: {
                this.text.append("Time(seconds): ");
                // The mask shows the 4-byte value as unsigned; for example, -1 prints as
                // 4294967295.
                this.text.appendLong(this.readSeconds() & 0xFFFFFFFFL);
            } break;
            default: 
                this.text.append("Unknown value type");
        }

        return this.text.getText();
    }
}
