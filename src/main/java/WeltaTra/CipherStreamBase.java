package WeltaTra;

/// <summary> Output-feedback stream cipher: the feedback block is enciphered in place
/// and its bytes are the key stream that is xored into the data.
/// </summary>
abstract class CipherStreamBase {
    /// <summary> Feedback block; transformBlock enciphers it.
    /// </summary>
    protected byte[] block;

    /// <summary> The feedback block holds the initial vector or the running stream.
    /// </summary>
    protected boolean initialized;

    /// <summary> true: the key stream runs on across calls; false: each call starts again at the initial vector.
    /// </summary>
    protected boolean streamMode;

    private final byte[] vector;

    private final int keyBytes;

    private final int limit;

    private int used;

    CipherStreamBase(byte[] iv, int blockLength, int keyBytes, int vectorSize, int vectorOffset, int limit) {
        this.vector = new byte[blockLength];
        System.arraycopy(iv, vectorOffset, this.vector, 0, vectorSize);
        this.block = this.vector.clone();
        this.keyBytes = keyBytes;
        this.used = keyBytes;
        this.limit = limit;
    }

    protected abstract void transformBlock() throws Exception;

    /// <summary> Xors the key stream into data (encrypts or decrypts), at most limit bytes a call.
    /// </summary>
    public void transform(byte[] data, int offset, int length) throws CryptoException {
        if (length > limit) {
            throw new CryptoException("At most " + limit + " bytes a call.");
        }
        if (!initialized) {
            block = vector.clone();
            used = keyBytes;
            initialized = true;
        }
        for (int i = offset; i < offset + length; i++) {
            if (used == keyBytes) {
                try {
                    transformBlock();
                } catch (Exception e) {
                    throw new CryptoException(e);
                }
                used = 0;
            }
            data[i] ^= block[used++];
        }
        if (!streamMode) {
            initialized = false;
        }
    }
}
