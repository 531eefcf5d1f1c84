package WeltaTra;

/**
 * A block filter that enciphers or deciphers 8-byte blocks with a
 * 128-bit key, a round count and an initial sum.
 */
class KeyedBlockFilter extends BlockFilter {

	/** Key material as packed 32-bit integers (4 elements, 128-bit). */
	private int[] key = new int[4];

	/** Number of cipher rounds. */
	private int rounds = 32;

	/** Initial sum register for the cipher. */
	private int startSum = 0;

	/**
	 * Construct the filter.
	 *
	 * @param rawKey raw key bytes
	 * @param block block data buffer
	 * @param rounds number of cipher rounds
	 * @param sum initial sum value
	 */
	KeyedBlockFilter(byte[] rawKey, byte[] block, int off, int len,
		int rounds, int sum, int limit) {
		super(block, 8, 8, off, len, limit);
		XteaCipher.loadKey(rawKey, key);
		this.rounds = rounds;
		this.startSum = sum;
		transformInput = true;
		transformOutput = true;
	}

	/**
	 * Decipher the current block in modes 3 and 4, encipher it otherwise.
	 */
	@Override
	protected void processBlock() throws Exception {
		if (mode == 4 || mode == 3) {
			XteaCipher.decrypt(blockData, key, rounds, startSum);
		} else {
			XteaCipher.encrypt(blockData, key, rounds, startSum);
		}
	}

}
