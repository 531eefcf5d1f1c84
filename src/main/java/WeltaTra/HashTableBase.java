package WeltaTra;

abstract class HashTableBase {
	// the CRC32 table: spreads the bits of each byte over the whole hash
	static final int[] byteHashes = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int r = i;
			for (int j = 0; j < 8; j++)
				r = (r & 1) != 0 ? (r >>> 1) ^ 0xEDB88320 : r >>> 1;
			byteHashes[i] = r;
		}
	}
}
