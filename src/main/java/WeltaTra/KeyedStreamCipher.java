package WeltaTra;

/**
 * Stream cipher on CipherStreamBase whose block transform runs XteaCipher.encrypt over the current
 * block with the stored key words, round count and start counter. The constructor loads the key
 * and marks the cipher initialized and in stream mode, so no further setup call is needed.
 */
class KeyedStreamCipher extends CipherStreamBase {
    /// <summary> Key as four 32-bit words
    /// </summary>
    private int[] keyWords = new int[4];

    /// <summary> Number of rounds the algorithm runs.
    /// </summary>
    private int rounds = 32;

    /**
     * Passed unchanged to every encrypt call.
     */
    private int startCounter = 0;

    KeyedStreamCipher(
        byte[] key,
        byte[] iv,
        int vectorSize,
        int vectorOffset,
        int rounds,
        int startCounter,
        int blockSize) {
        super(iv, 8, 8, vectorSize, vectorOffset, blockSize);

        XteaCipher.loadKey(key, keyWords);

        this.rounds = rounds;

        this.startCounter = startCounter;

        this.initialized = true;

        this.streamMode = true;
    }

    @Override
    protected void transformBlock() throws Exception {
        XteaCipher.encrypt(
            block,
            keyWords,
            rounds,
            startCounter);
    }
}
