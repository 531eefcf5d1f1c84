package WeltaTra;

/** The base of the driver's own errors. */
public class ServiceException extends Exception {
    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }
}
