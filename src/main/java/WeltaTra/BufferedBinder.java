package WeltaTra;

/** A binder of a buffer's rows: they are in memory already, so all of them make one batch. */
class BufferedBinder extends Binder {

    BufferedBinder(CallContext call, EvalContext context, QueryMeta meta) {
        super(call, context, meta);
    }

    @Override
    protected int batchSize() {
        // Integer.MAX_VALUE lets every row of the buffer fit one batch.
        return Integer.MAX_VALUE;
    }
}
