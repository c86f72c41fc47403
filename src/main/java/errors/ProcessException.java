package errors;

/**
 * Thrown by a cloud processor when its unit of work fails. The code tells the failure kind to the
 * request that ran it; the message only goes to the log.
 */
public class ProcessException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Failure kind; 0 when the processor gives none.
     */
    private final int errorCode;

    public ProcessException(String message) {
        this(0, message);
    }

    public ProcessException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ProcessException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
