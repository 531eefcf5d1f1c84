package WeltaTra;

/** Where an action reports the end of its run: its inputs (with the outputs it set), and its error when it failed. */
interface ActionCallback {
    void succeed(Attributes input);

    void fail(Attributes input, ServiceException error);
}
