package syrenia.security.ysecure;

/**
 *  Exception to be thrown if there is a failure with the key database
 */
public class KeyDBException extends Exception {
    private static final long serialVersionUID = 1L;

    public KeyDBException() {
        super();
    }

    public KeyDBException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is reported with the key
     * database error.
     */
    public KeyDBException(String message, Throwable cause) {
        super(message, cause);
    }

    public KeyDBException(Throwable cause) {
        super(cause);
    }

}
