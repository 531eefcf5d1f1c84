/*
 * Checks that a TypedValue given oid 5, its important flag and a value type reads and writes only
 * its own type, and that any other typed accessor raises a CertificateException with code 111. It
 * also checks rendering as a header line plus a tab-indented value line; the settings classes
 * render with their own oids, no flag and three tabs.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class TypedValueTest {
    /**
     * The value types used below are 1 string, 2 time, 3 key id, 4 bytes, 5 bool and 6 seconds, as
     * the readers and the rendering labels show; 9 is unknown.
     */
    static TypedValue typed(int valueType, byte... data) {
        TypedValue value = new TypedValue();
        value.setHeaderWithFlag(5, valueType, true);
        value.setData(data, data.length);
        return value;
    }

    @Test
    void writesAndReadsEachValueType() {
        byte[] text = "Grüße".getBytes(StandardCharsets.UTF_8);
        assertEquals("Grüße", typed(1, text).readString());
        TypedValue time = typed(2);
        time.setTime(1700000000123L);
        assertEquals(1700000000123L, time.readTime());
        TypedValue keyId = typed(3);
        // writeKeyId and writeBytes take a count, so only the first three key bytes and the first
        // two text bytes are stored.
        keyId.writeKeyId(new byte[] {1, 2, 3, 4}, 3);
        assertArrayEquals(new byte[] {1, 2, 3}, keyId.readKeyId());
        TypedValue bytes = typed(4);
        bytes.writeBytes(text, 2);
        assertArrayEquals(new byte[] {'G', 'r'}, bytes.readBytes());
        assertEquals(2, bytes.readBytesLength());
        assertTrue(typed(5, (byte) 1).readBool());
        assertFalse(typed(5, (byte) 0).readBool());
        // An empty bool value reads as false.
        assertFalse(typed(5).readBool());
        // readSeconds reads four bytes as a signed int, so FF FF FF FE gives -2, while the
        // rendering below shows FF FF FF FF as 4294967295.
        assertEquals(-2, typed(6, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE).readSeconds());
    }

    @Test
    void readingAsAnotherTypeFails() {
        TypedValue value = typed(1, (byte) 'a');
        CertificateException e = assertThrows(CertificateException.class, value::readTime);
        assertEquals(111, e.code);
        assertEquals("The value type is not match.", e.getMessage());
        assertThrows(CertificateException.class, () -> value.setTime(0));
        assertThrows(CertificateException.class, () -> typed(4).readKeyId());
    }

    @Test
    void rendersEachTypeUnderItsHeader() {
        TypedValue time = typed(2);
        // 86400000 ms is one day and 3723000 ms is 1 h 2 min 3 s, which gives the expected
        // 02-Jan-1970 01:02:03.
        time.setTime(86400000L + 3723000L);
        // A nine-byte key id renders as its first eight bytes in hex, plain bytes render in
        // upper-case hex, and bools render as True or False.
        String[][] cases = {
            {typed(1, (byte) 'h', (byte) 'i').toString(), "Oid: 5 (important), Length: 2\r\n\tString: hi"},
            {time.toString(), "Oid: 5 (important), Length: 8\r\n\tTime: 02-Jan-1970 01:02:03"},
            {typed(3, new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9}).toString(), "Oid: 5 (important), Length: 9\r\n\tKeyId: 0102030405060708"},
            {typed(4, (byte) 0xAB, (byte) 0x0C).toString(), "Oid: 5 (important), Length: 2\r\n\tBytes: AB0C"},
            {typed(5, (byte) 1).toString(), "Oid: 5 (important), Length: 1\r\n\tBool: True"},
            {typed(6, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF).toString(), "Oid: 5 (important), Length: 4\r\n\tTime(seconds): 4294967295"},
            {typed(9).toString(), "Oid: 5 (important), Length: 0\r\n\tUnknown value type"},
            // the four kinds of settings: their oid and value type, three tabs in
            {new EncoderSettings().toString(), "Oid: 6, Length: 0\r\n\t\t\tString: "},
            {new DefaultParserOptions().toString(), "Oid: 7, Length: 0\r\n\t\t\tBool: False"},
            {new DefaultConfig().toString(), "Oid: 23, Length: 0\r\n\t\t\tBytes: "},
            {new PresetConfig().toString(), "Oid: 24, Length: 0\r\n\t\t\tString: "}};
        for (String[] c : cases)
            assertEquals(c[1], c[0]);
    }
}
