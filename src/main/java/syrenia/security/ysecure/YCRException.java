/*
 * Checked exception thrown by YCR and its contexts; each constructor passes its message and cause
 * straight to Exception, which lets YCR wrap class-loading failures as the cause.
 */
package syrenia.security.ysecure;

public class YCRException extends Exception {
    private static final long serialVersionUID = 1L;

    public YCRException() {
        super();
    }

    public YCRException(String message) {
        super(message);
    }

    public YCRException(String message, Throwable cause) {
        super(message, cause);
    }

    public YCRException(Throwable cause) {
        super(cause);
    }
}
