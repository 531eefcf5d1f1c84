/*
 * Exercises three wire structures. A ThreePartRecord is written behind a type byte and a
 * three-byte length, and parsed back from just after that prefix. A TicketHeader's fields and
 * numbered extensions survive toBytes and parse. A StreamState keeps items and tags first-in
 * first-out, and its close always flushes, closes both streams only when closeOnFinish is set, and
 * clears them in either case.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class TlsRecordTest {
    static ThreePartRecord record(String header, String body, String footer) {
        ThreePartRecord record = new ThreePartRecord();
        record.headerPart.value = header.getBytes();
        record.bodyPart.value = body.getBytes();
        record.footerPart.value = footer.getBytes();
        return record;
    }

    @Test
    void threePartRecordRoundTripsAndStopsAtTheFirstInvalidPart() throws Exception {
        PacketBuffer out = new PacketBuffer();
        record("head", "", "foot").write(out);
        byte[] bytes = out.toByteArray();
        // type 48 and a three-byte length in front of the parts
        assertArrayEquals(new byte[] {48, 0, 0, 14, 0, 4, 'h', 'e', 'a', 'd', 0, 0, 0, 4}, Arrays.copyOf(bytes, 14));
        // Each part carries a two-byte length: 2+4 for head, 2+0 for the empty body and 2+4 for
        // foot give the 14, so the record is 18 bytes and parse, started at offset 4, returns 18
        // as its end offset.
        ThreePartRecord read = new ThreePartRecord();
        assertEquals(bytes.length, read.parse(bytes, 4));
        assertTrue(read.valid);
        assertEquals("head|foot", new String(read.headerPart.value) + "|" + new String(read.footerPart.value));

        byte[] cut = Arrays.copyOf(bytes, 12);   // header and body whole, footer cut
        ThreePartRecord partial = new ThreePartRecord();
        // Offset 12 ends right after the body's empty length field, so parse returns how far it
        // got, and only the footer and the record as a whole are invalid.
        assertEquals(12, partial.parse(cut, 4));
        assertTrue(partial.bodyPart.valid);
        assertFalse(partial.footerPart.valid);
        assertFalse(partial.valid);
        // One extra byte after the footer also leaves the record invalid, so a valid record must
        // end exactly at the data's end.
        byte[] longer = Arrays.copyOf(bytes, bytes.length + 1);
        ThreePartRecord trailing = new ThreePartRecord();
        trailing.parse(longer, 4);
        assertFalse(trailing.valid);

        // 70000 zero chars become 70000 bytes, more than a two-byte length (at most 65535) can
        // hold, so write refuses the body.
        ThreePartRecord tooLong = record("", new String(new char[70000]), "");
        assertThrows(ProtocolException.class, () -> tooLong.write(new PacketBuffer()));
    }

    @Test
    void ticketHeaderRoundTripsItsFields() {
        TicketHeader ticket = new TicketHeader(true);
        ticket.ttl = 3600;
        ticket.key = new byte[] {1, 2};
        ticket.salt = new byte[] {9, 8, 7};
        ticket.setCode(16384);
        ticket.extension.get(7, true).data = new byte[] {5};
        byte[] bytes = ticket.toBytes();

        // Three leading bytes check that parse starts at offset[0] and advances that one-element
        // array to the end of what it read.
        byte[] framed = new byte[bytes.length + 3];
        System.arraycopy(bytes, 0, framed, 3, bytes.length);
        TicketHeader read = new TicketHeader(true);
        int[] offset = {3};
        read.parse(framed, offset);
        assertEquals(framed.length, offset[0]);
        assertEquals(3600, read.ttl);
        assertEquals(ticket.serial, read.serial);
        assertArrayEquals(ticket.key, read.key);
        assertArrayEquals(ticket.salt, read.salt);
        // setCode(16384) is stored as extension 42 in four big-endian bytes: 16384 is 0x4000,
        // hence 0, 0, 0x40, 0.
        assertArrayEquals(new byte[] {0, 0, 0x40, 0}, read.extension.get(42, false).data);
        assertArrayEquals(new byte[] {5}, read.extension.get(7, false).data);
        assertNull(read.extension.get(8, false));

        // A header built with false writes no bytes, and its parse leaves the offset untouched.
        assertEquals(0, new TicketHeader(false).toBytes().length);
        int[] none = {0};
        new TicketHeader(false).parse(bytes, none);
        assertEquals(0, none[0]);
    }

    @Test
    void streamStateKeepsOrderAndClosesAsTold() {
        StreamState state = new StreamState();
        ThreePartRecord first = new ThreePartRecord(), second = new ThreePartRecord();
        state.pushItem(first);
        state.pushItem(second);
        state.addTag(21);
        state.addTag(22);
        assertSame(first, state.firstItem());
        state.removeFirstItem();
        assertSame(second, state.firstItem());
        assertEquals(1, state.itemCount());
        assertTrue(state.containsTag(22));
        assertEquals(21, state.firstTag());
        state.removeFirstTag();
        assertEquals(22, state.firstTag());
        assertEquals(1, state.tagCount());

        // The same state is closed twice, and the null checks show that close drops both streams
        // whether or not it closed them.
        for (boolean closeOnFinish : new boolean[] {true, false}) {
            List<String> calls = new ArrayList<>();
            state.closeOnFinish = closeOnFinish;
            state.outputStream = new ByteArrayOutputStream() {
                public void flush() { calls.add("flush"); }
                public void close() { calls.add("close out"); }
            };
            state.inputStream = new ByteArrayInputStream(new byte[0]) {
                public void close() { calls.add("close in"); }
            };
            state.close();
            assertEquals(closeOnFinish ? List.of("flush", "close out", "close in") : List.of("flush"), calls);
            assertNull(state.outputStream);
            assertNull(state.inputStream);
        }
    }
}
