package WeltaTra;

/** The base of the driver's own errors; code is the error's code where it has one. */
public class ServiceException extends Exception {
    private String code;

    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
