package WeltaTra;

/**
 * Runs a block cipher over data block by block, chaining the blocks (CBC)
 * from an initial vector.
 */
abstract class BlockFilter {

	/** The block being processed. */
	protected byte[] blockData;

	/** 1 and 2 encipher, 3 and 4 decipher. */
	protected int mode;

	/** Chain the input: xor each block with the previous cipher block before enciphering. */
	protected boolean transformInput;

	/** Chain the output: xor each deciphered block with the previous cipher block. */
	protected boolean transformOutput;

	private final byte[] vector;

	private final int inputSize;

	private final int outputSize;

	private final int limit;

	/**
	 * @param block array holding the initial vector at off, len bytes long
	 * @param inputSize bytes of data each block takes
	 * @param outputSize bytes each processed block gives
	 * @param limit most bytes of data one call takes
	 */
	BlockFilter(byte[] block, int inputSize, int outputSize, int off, int len, int limit) {
		vector = new byte[outputSize];
		System.arraycopy(block, off, vector, 0, len);
		this.inputSize = inputSize;
		this.outputSize = outputSize;
		this.limit = limit;
	}

	/**
	 * Process the current block in place.
	 */
	protected abstract void processBlock() throws Exception;

	/**
	 * Process whole blocks of data in the given mode, chaining from the initial vector.
	 */
	public byte[] filter(int mode, byte[] data) throws CryptoException {
		if (data.length % inputSize != 0 || data.length > limit) {
			throw new CryptoException("Data must be whole blocks of " + inputSize + " bytes, at most " + limit + " bytes.");
		}
		this.mode = mode;
		boolean decipher = mode == 3 || mode == 4;
		byte[] out = new byte[data.length / inputSize * outputSize];
		byte[] chain = vector.clone();
		for (int i = 0; i * inputSize < data.length; i++) {
			blockData = new byte[Math.max(inputSize, outputSize)];
			System.arraycopy(data, i * inputSize, blockData, 0, inputSize);
			byte[] cipherBlock = decipher ? blockData.clone() : null;
			if (!decipher && transformInput) {
				xor(blockData, chain);
			}
			try {
				processBlock();
			} catch (Exception e) {
				throw new CryptoException(e);
			}
			if (decipher && transformOutput) {
				xor(blockData, chain);
			}
			chain = decipher ? cipherBlock : blockData;
			System.arraycopy(blockData, 0, out, i * outputSize, outputSize);
		}
		return out;
	}

	private static void xor(byte[] block, byte[] chain) {
		for (int i = 0; i < chain.length; i++) {
			block[i] ^= chain[i];
		}
	}

}
