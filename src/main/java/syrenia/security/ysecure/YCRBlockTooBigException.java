/*
 * YCRException subtype whose only constructor is implicit, so message and cause stay null.
 */
package syrenia.security.ysecure;

public class YCRBlockTooBigException extends YCRException {
    private static final long serialVersionUID = 1L;
}
