/*
 * Caches an int key per byte context in three tables indexed by increasingly long hashes of
 * v[i..i+3]: a 1024-entry table, a 65536-entry table and one sized from a hint. computeIndices
 * fixes the indices that getSlot1-3 and setAll then use; rescaleAll passes every table to
 * TableUtils.rebase.
 */
package WeltaTra;

final class HashContextTable extends HashTableBase {
	private final int[] slots1k = new int[1024];
	private final int[] slots64k = new int[65536];
	private final int[] slotsHashed;
	private final int mask;

	/**
	 * Yields half the power of two above value-1, at least 65536 and halved again past 2^24; e.g.
	 * 100000 becomes 99999, smears to 0x1FFFF, shifts to 0xFFFF, returns 65536.
	 */
	static int roundUpPowerOfTwo(int value) {
		value--;
		value |= value >>> 1;
		value |= value >>> 2;
		value |= value >>> 4;
		value |= value >>> 8;
		value = (value >>> 1) | 0xFFFF;
		if (value > 0x1000000)
			value >>>= 1;
		return value + 1;
	}

	HashContextTable(int sizeHint) {
		slotsHashed = new int[roundUpPowerOfTwo(sizeHint)];
		mask = slotsHashed.length - 1;
	}

	private int index1 = 0;
	private int index2 = 0;
	private int index3 = 0;

	// Must be called before access to each slots
	void computeIndices(byte[] v, int i) {
		// Reads v[i] through v[i+3], so i+3 must lie inside v.
		int value = byteHashes[v[i] & 0xff] ^ (v[i + 1] & 0xff);
		index1 = value & 0x3ff;
		value ^= (v[i + 2] & 0xff) << 8;
		index2 = value & 0xffff;
		value ^= byteHashes[v[i + 3] & 0xff] << 5;
		index3 = value & this.mask;
	}

	int getSlot1() {
		return slots1k[index1];
	}

	int getSlot2() {
		return slots64k[index2];
	}

	int getSlot3() {
		return slotsHashed[index3];
	}

	void setAll(int key) {
		slots1k[index1] = key;
		slots64k[index2] = key;
		slotsHashed[index3] = key;
	}

	void rescaleAll(int amount) {
		TableUtils.rebase(slots1k, amount);
		TableUtils.rebase(slots64k, amount);
		TableUtils.rebase(slotsHashed, amount);
	}
}
