/*
 * Checks that UInt64 holds an unsigned 64-bit value in a long: arithmetic and shifts wrap modulo
 * 2^64, and bytes are read and written big-endian.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UInt64Test {
    static final UInt64 MAX = new UInt64(-1L);

    @Test
    void arithmeticAndBitOperationsWrapAt64Bits() {
        assertEquals(0L, MAX.add(new UInt64(1)).toLong());
        assertEquals(4L, MAX.add(5).toLong());
        assertEquals(-1L, new UInt64().subtract(new UInt64(1)).toLong());
        assertEquals(-3L, new UInt64(2).subtract(5).toLong());
        assertEquals(-2L, MAX.multiply(new UInt64(2)).toLong());
        // An int operand counts as unsigned 32-bit: -2 is 0xFFFFFFFE, so 1 times it gives
        // 0xFFFFFFFE, and product(-1, -1) is 0xFFFFFFFF squared.
        assertEquals(0xFFFFFFFEL, new UInt64(1).multiply(-2).toLong());
        assertEquals(0xFFFFFFFE00000001L, UInt64.product(-1, -1).toLong());
        // mod and shiftRight treat all 64 bits as magnitude: MAX mod 16 is 15, and MAX shifted
        // right by 63 is 1.
        assertEquals(15L, MAX.mod(new UInt64(16)).toLong());
        assertEquals(1L, MAX.shiftRight(63).toLong());
        assertEquals(0x0F00L, new UInt64(0xFF00).and(new UInt64(0x0FF0)).toLong());
        assertEquals(0xF0F0L, new UInt64(0xFF00).xor(new UInt64(0x0FF0)).toLong());
    }

    @Test
    void bytesAndLongsRoundTrip() {
        byte[] bytes = {9, 1, 2, 3, 4, 5, 6, 7, (byte) 0x88, 9};
        UInt64 value = new UInt64(bytes, 1);
        assertEquals(0x0102030405060788L, value.toLong());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, (byte) 0x88}, value.toBytes());
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 5}, new UInt64(5).toBytes());
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1, -1, -1}, MAX.toBytes());
        // Fewer than eight bytes fill the low end, so {1, 2} gives 0x0102.
        value.setBytes(new byte[] {1, 2}, 0, 2);
        assertEquals(0x0102L, value.toLong());
        assertEquals("0102030405060788", new UInt64(0x0102030405060788L).toString());
    }
}
