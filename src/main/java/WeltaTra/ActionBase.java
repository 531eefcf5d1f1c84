package WeltaTra;

/** The action of a stored procedure: it reads its inputs, works on the connection and tells the callback how it ended. */
abstract class ActionBase {
    protected Attributes input;
    protected ConnectionHolder connection;
    protected ActionCallback callback;

    /** Runs the action with the inputs on the connection. */
    void run(Attributes input, ConnectionHolder connection, ActionCallback callback) throws ServiceException {
        this.input = input;
        this.connection = connection;
        this.callback = callback;
        execute();
    }

    public abstract void execute() throws ServiceException;
}
