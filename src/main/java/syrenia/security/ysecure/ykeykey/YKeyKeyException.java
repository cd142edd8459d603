package syrenia.security.ysecure.ykeykey;

/**
 * YKeyKey Exception class raised by all the ykeykey client libraries.
 *
 */
public class YKeyKeyException extends Exception {
    private static final long serialVersionUID = 1L;

    public YKeyKeyException() {
        super();
    }

    /**
     * Use this form when wrapping a lower-level failure, so the original cause stays attached.
     */
    public YKeyKeyException(String message, Throwable cause) {
        super(message, cause);
    }

    public YKeyKeyException(String message) {
        super(message);
    }

    public YKeyKeyException(Throwable cause) {
        super(cause);
    }
}
